/*
 * Carries one int type, fixed at construction, with no setter.
 */
package com.privania.android.pet.event;

public class ChoiseHospitalWindowDismiss {
	private int type;
	public ChoiseHospitalWindowDismiss(int type) {
		this.type = type;
	}
	public int getType() {
		return type;
	}

}
