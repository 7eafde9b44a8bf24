package com.privania.android.pet.event;

/**
 * Upload progress of chat image index; percent runs from 0 to 100.
 */
public class UploadingObject {
	private int index;
	private double percent;

	public void setIndex(int index) {
		this.index = index;
	}

	public void setPercent(double percent) {
		this.percent = percent;
	}
}
