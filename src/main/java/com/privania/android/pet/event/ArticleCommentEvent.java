package com.privania.android.pet.event;

import com.privania.android.pet.domain.Comment;

/**
 * Posted after a comment on an article is sent.
 */
public class ArticleCommentEvent {
	private Comment comment;

	public Comment getComment() {
		return comment;
	}

	public void setComment(Comment comment) {
		this.comment = comment;
	}
}
