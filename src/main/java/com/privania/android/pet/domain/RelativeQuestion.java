/*
 * Holds one question with its reply: the question's numeric qid, the asking user's id, the symptom
 * text, and the answering doctor's name, avatar and answer. Each value has a plain getter and
 * setter, and nothing is checked.
 */
package com.privania.android.pet.domain;

/**
 * Answered question shown as related to a search, disease or symptom.
 */
public class RelativeQuestion {
    /**
     * An int here, while Evaluate, QuestionClose and QuestionMessage carry qid as a String, so
     * code passing a qid between them has to convert it.
     */
    private int qid;
    private String userid;
    private String symptom;
    private String doctorName;
    private String doctorAvatar;
    private String doctorAnswer;

    public int getQid() {
        return qid;
    }

    public void setQid(int qid) {
        this.qid = qid;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getSymptom() {
        return symptom;
    }

    public void setSymptom(String symptom) {
        this.symptom = symptom;
    }

    public String getDoctorName() {
        return doctorName;
    }

    public void setDoctorName(String doctorName) {
        this.doctorName = doctorName;
    }

    public String getDoctorAvatar() {
        return doctorAvatar;
    }

    public void setDoctorAvatar(String doctorAvatar) {
        this.doctorAvatar = doctorAvatar;
    }

    public String getDoctorAnswer() {
        return doctorAnswer;
    }

    public void setDoctorAnswer(String doctorAnswer) {
        this.doctorAnswer = doctorAnswer;
    }
}
