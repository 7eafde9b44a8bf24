/*
 * Holds a question id and its symptom text as strings, both null until set.
 */
package com.privania.android.pet.event;

/**
 * 更新某一条的症状
 */
public class UpdateSymtom {
	private String qid;
	private String symptom;

	public String getQid() {
		return qid;
	}

	public void setQid(String qid) {
		this.qid = qid;
	}

	public String getSymptom() {
		return symptom;
	}

	public void setSymptom(String symptom) {
		this.symptom = symptom;
	}

}
