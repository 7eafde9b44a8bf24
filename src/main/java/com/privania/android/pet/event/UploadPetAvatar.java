package com.privania.android.pet.event;

/**
 * Result of the pet avatar upload; imgUrl is the uploaded image id.
 */
public class UploadPetAvatar {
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
