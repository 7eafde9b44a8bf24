/*
 * Mutable holder for one ForumMessage, which stays null until setForumMessage assigns it.
 */
package com.privania.android.pet.event;

import com.privania.android.pet.entities.ForumMessage;

public class NewForumMessage {

	private ForumMessage forumMessage;

	public ForumMessage getForumMessage() {
		return forumMessage;
	}

	public void setForumMessage(ForumMessage forumMessage) {
		this.forumMessage = forumMessage;
	}

}
