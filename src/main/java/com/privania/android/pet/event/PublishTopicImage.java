/*
 * Reports one topic image's upload. md5 and filePath identify the image, type gives the stage, and
 * progress is the value that goes with the progress stage.
 */
package com.privania.android.pet.event;

/**
 * Upload state of one topic image: type 1 progress (a 0..1 fraction), 2 done, 3 failed.
 */
public class PublishTopicImage {
	private int type;
	private String md5;
	private String filePath;
	/**
	 * A fraction, so 0.5 means half uploaded. This differs from UploadingObject, whose percent
	 * runs up to 100.
	 */
	private double progress;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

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

	public double getProgress() {
		return progress;
	}

	public void setProgress(double progress) {
		this.progress = progress;
	}
}
