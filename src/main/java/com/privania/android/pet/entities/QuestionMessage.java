package com.privania.android.pet.entities;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Latest chat message of one question, stored by ORMLite (QuestionMessageDBManager) with one
 * row per qid; unreader_num counts the unread messages. created_at is in milliseconds.
 */
@DatabaseTable
public class QuestionMessage {
    @DatabaseField(id = true)
    private String qid;
    @DatabaseField
    private String id;
    @DatabaseField
    private String userid;
    @DatabaseField
    private String content;
    @DatabaseField
    private String symptom;
    @DatabaseField
    private int unreader_num;
    @DatabaseField
    private long created_at;
    private boolean symtomUpdate;

    public String getQid() {
        return qid;
    }

    public void setQid(String qid) {
        this.qid = qid;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getSymptom() {
        return symptom;
    }

    public void setSymptom(String symptom) {
        this.symptom = symptom;
    }

    public int getUnreader_num() {
        return unreader_num;
    }

    public void setUnreader_num(int unreader_num) {
        this.unreader_num = unreader_num;
    }

    public void setCreated_at(long created_at) {
        this.created_at = created_at;
    }

    public boolean isSymtomUpdate() {
        return symtomUpdate;
    }

    public void setSymtomUpdate(boolean symtomUpdate) {
        this.symtomUpdate = symtomUpdate;
    }
}
