/*
 * Carries the closed question's qid together with a message text. Both are Strings and stay null
 * until they are set.
 */
package com.privania.android.pet.event;

/**
 * Posted when question qid is closed.
 */
public class QuestionClose {
	private String qid;
	private String message;

	public String getQid() {
		return qid;
	}

	public void setQid(String qid) {
		this.qid = qid;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
