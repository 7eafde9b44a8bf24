package com.privania.android.pet.event;

/**
 * Posted when a doctor takes question qid.
 */
public class QuestionGrapNotify {
	private String qid;

	public String getQid() {
		return qid;
	}

	public void setQid(String qid) {
		this.qid = qid;
	}
}
