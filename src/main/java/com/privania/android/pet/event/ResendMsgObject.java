/*
 * Pairs a MessageItem with an int position; the item starts null and the position starts at 0
 * until the setters run.
 */
package com.privania.android.pet.event;

import com.privania.android.pet.entities.MessageItem;

public class ResendMsgObject {
	private MessageItem messageItem;
	private int position;

	public MessageItem getMessageItem() {
		return messageItem;
	}

	public void setMessageItem(MessageItem messageItem) {
		this.messageItem = messageItem;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}
	
}
