package com.privania.android.pet.event;

/**
 * Posted after article id is praised or un-praised.
 */
public class ArticlePraise {
	private int id;
	private boolean praised;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public boolean isPraised() {
		return praised;
	}

	public void setPraised(boolean praised) {
		this.praised = praised;
	}
}
