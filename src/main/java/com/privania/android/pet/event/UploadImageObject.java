/*
 * Reports a finished chat image upload: the local filePath, the uploaded imageId and its imageUrl,
 * each with a getter and a setter.
 */
package com.privania.android.pet.event;

/**
 * A chat image has been uploaded.
 */
public class UploadImageObject {
	/**
	 * Write-only: position has a setter but no getter, so whoever receives the event cannot read
	 * it.
	 */
	private int position;
	private String imageId;
	private String filePath;
	private String imageUrl;

	public void setPosition(int position) {
		this.position = position;
	}

	public String getImageId() {
		return imageId;
	}

	public void setImageId(String imageId) {
		this.imageId = imageId;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
}
