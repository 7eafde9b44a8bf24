/*
 * Has the same shape as the article-comment event, but for topic replies. md5 and filePath are
 * readable, while imageUrl and the reply Comment can only be set.
 */
package com.privania.android.pet.event;

import com.privania.android.pet.domain.Comment;

/**
 * One image of a topic reply has been uploaded.
 */
public class UploadImageWhenPublishComment {
	private String md5;
	private String filePath;
	private String imageUrl;
	private Comment comment;

	public String getMd5() {
		return md5;
	}

	public void setMd5(String md5) {
		this.md5 = md5;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public void setComment(Comment comment) {
		this.comment = comment;
	}
}
