/*
 * Pairs the image's md5 and local filePath, both readable, with the uploaded imageUrl. imageUrl
 * has only a setter, so a receiver can read back just md5 and filePath.
 */
package com.privania.android.pet.event;

/**
 * One image of a hospital evaluation has been uploaded.
 */
public class UploadImageWhenCommentHospital {
	private String md5;
	private String filePath;
	private String imageUrl;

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
}
