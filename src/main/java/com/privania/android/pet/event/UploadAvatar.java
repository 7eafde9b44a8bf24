package com.privania.android.pet.event;

/**
 * Result of the user avatar upload; imgUrl is the uploaded image id.
 */
public class UploadAvatar {
	private boolean success;
	private String imgUrl;

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}
}
