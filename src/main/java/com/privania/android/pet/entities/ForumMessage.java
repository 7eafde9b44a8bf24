/*
 * Holds one forum notification for a user: the topic it concerns, when it was created, its text
 * and whether it has been read. ORMLite maps each annotated field to a column. The String id is
 * the primary key, so a given notification id occupies at most one row.
 */
package com.privania.android.pet.entities;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Forum notification stored by ORMLite (MessageDBManager), keyed by the String id;
 * statue 0 = unread, 1 = read.
 */
@DatabaseTable
public class ForumMessage {
    @DatabaseField(id = true)
    private String id;
    @DatabaseField
    private String userid;
    /**
     * The topic that ForumMessageFragment opens, passed as the "id" extra, when this
     * notification's row is tapped.
     */
    @DatabaseField
    private int topic_id;
    @DatabaseField
    private int created_at;
    /**
     * Starts at 0 in a newly built object, which ForumMessageFragment shows as unread with a
     * visible dot.
     */
    @DatabaseField
    private int statue;
    @DatabaseField
    private String message;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public void setTopic_id(int topic_id) {
        this.topic_id = topic_id;
    }

    public void setCreated_at(int created_at) {
        this.created_at = created_at;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getTopic_id() {
        return topic_id;
    }

    public int getCreated_at() {
        return created_at;
    }

    public String getMessage() {
        return message;
    }

    public int getStatue() {
        return statue;
    }

    public void setStatue(int statue) {
        this.statue = statue;
    }
}
