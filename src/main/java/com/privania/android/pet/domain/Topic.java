/*
 * Models one forum topic both as an in-memory object and as an ORMLite row. The @DatabaseField
 * fields become columns, with id as the primary key. photos carries no annotation, so it is never
 * written to the table or read back from it. ORMLite builds rows through the no-argument
 * constructor, so a Topic loaded from the table starts with the empty photo list from the field
 * initializer.
 */
package com.privania.android.pet.domain;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import java.util.ArrayList;
import java.util.List;

/**
 * Forum topic; created_at is in seconds. TopicDBManager stores the marked fields with ORMLite.
 */
@DatabaseTable
public class Topic {
    /**
     * id = true makes this the table's primary key, so each topic id can occupy only one row.
     */
    @DatabaseField(id = true)
    private int id;
    @DatabaseField
    private String subject;
    @DatabaseField
    private String message;
    @DatabaseField
    private String userId;
    @DatabaseField
    private String userNickname;
    @DatabaseField
    private String userAvatar;
    @DatabaseField
    private int praiseCount;
    @DatabaseField
    private int replyCount;
    @DatabaseField
    private boolean isPraised;
    @DatabaseField
    private int created_at;
    private List<Image> photos = new ArrayList<Image>();

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserNickname() {
        return userNickname;
    }

    public void setUserNickname(String userNickname) {
        this.userNickname = userNickname;
    }

    public String getUserAvatar() {
        return userAvatar;
    }

    public void setUserAvatar(String userAvatar) {
        this.userAvatar = userAvatar;
    }

    public int getPraiseCount() {
        return praiseCount;
    }

    public void setPraiseCount(int praiseCount) {
        this.praiseCount = praiseCount;
    }

    public int getReplyCount() {
        return replyCount;
    }

    public void setReplyCount(int replyCount) {
        this.replyCount = replyCount;
    }

    public boolean isPraised() {
        return isPraised;
    }

    public void setIsPraised(boolean isPraised) {
        this.isPraised = isPraised;
    }

    public int getCreated_at() {
        return created_at;
    }

    public void setCreated_at(int created_at) {
        this.created_at = created_at;
    }

    /**
     * Returns the list itself, not a copy, so a caller that adds images changes this topic's
     * photos directly.
     */
    public List<Image> getPhotos() {
        return photos;
    }

    /**
     * Keeps the given list object in place of the initial empty one; passing null makes getPhotos
     * return null afterwards.
     */
    public void setPhotos(List<Image> photos) {
        this.photos = photos;
    }
}
