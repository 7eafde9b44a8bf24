/*
 * Pairs a QuestionMessage with an int type meant to hold TYPE_ADD (1) or TYPE_MODIFY (2); setType
 * accepts any int without checking.
 */
package com.privania.android.pet.event;

import com.privania.android.pet.entities.QuestionMessage;

public class NewQuestionMessage {
	private QuestionMessage questionMessage;

	// id对应的item
	public QuestionMessage getQuestionMessage() {
		return questionMessage;
	}

	public void setQuestionMessage(QuestionMessage questionMessage) {
		this.questionMessage = questionMessage;
	}

	/**
	 * Defaults to 0, which matches neither constant, until setType is called.
	 */
	private int type;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public static final int TYPE_ADD = 1;
	public static final int TYPE_MODIFY = 2;

}
