package com.privania.android.pet.event;

/**
 * Posted after question qid is evaluated.
 */
public class Evaluate {
	private String qid;

	public String getQid() {
		return qid;
	}

	public void setQid(String qid) {
		this.qid = qid;
	}
}
