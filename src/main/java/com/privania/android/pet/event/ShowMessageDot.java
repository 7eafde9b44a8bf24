package com.privania.android.pet.event;

/**
 * Shows (true) or hides the unread-message dot.
 */
public class ShowMessageDot {
	private boolean show;

	public boolean isShow() {
		return show;
	}

	public void setShow(boolean show) {
		this.show = show;
	}
}
