package com.privania.android.pet.event;

import com.privania.android.pet.domain.Comment;

/**
 * Posted after a reply to topic topicId is sent.
 */
public class TopicComment {
	private int topicId;
	private Comment comment;

	public int getTopicId() {
		return topicId;
	}

	public void setTopicId(int topicId) {
		this.topicId = topicId;
	}

	public Comment getComment() {
		return comment;
	}

	public void setComment(Comment comment) {
		this.comment = comment;
	}
}
