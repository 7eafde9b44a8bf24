package com.privania.android.pet.event;

/**
 * Hospital filter picked: type 1 city, 2 district, 3 sort order; conidtions is the picked text,
 * parent the city.
 */
public class HosptalConditions {
	private int type;
	private String conidtions;
	private String parent;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getConidtions() {
		return conidtions;
	}

	public void setConidtions(String conidtions) {
		this.conidtions = conidtions;
	}

	public String getParent() {
		return parent;
	}

	public void setParent(String parent) {
		this.parent = parent;
	}
}
