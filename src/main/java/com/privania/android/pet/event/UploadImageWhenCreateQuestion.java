/*
 * Ties an uploaded image, known by its md5, to the Question being created. imageUrl can be set but
 * has no getter, so a receiver reads only md5 and the question.
 */
package com.privania.android.pet.event;

import com.privania.android.pet.domain.Question;

/**
 * One image of the question being created has been uploaded.
 */
public class UploadImageWhenCreateQuestion {
	private String md5;
	private String imageUrl;
	private Question question;

	public String getMd5() {
		return md5;
	}

	public void setMd5(String md5) {
		this.md5 = md5;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public Question getQuestion() {
		return question;
	}

	public void setQuestion(Question question) {
		this.question = question;
	}
}
