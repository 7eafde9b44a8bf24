/*
 * Carries one reply: who wrote it, its text and photos, and, for a nested reply, whose reply it
 * answers. It only stores values; nothing here checks that the reply-to fields agree with
 * replyToReplyId.
 */
package com.privania.android.pet.domain;

import java.util.ArrayList;
import java.util.List;

/**
 * Reply to a topic or comment on an article (resourceId is the topic or article id); replyToReplyId 0
 * means a top-level reply. created_at is in seconds; isDefault marks a placeholder row.
 */
public class Comment {
    private int id;
    private int resourceId;
    /**
     * Has a setter but no getter, so nothing outside reads it through this class.
     */
    private int resourceType;
    private String subject;
    private String message;
    private String userId;
    private String userNickname;
    private String userAvatar;
    /**
     * Callers fill a non-zero value and the replyTo* fields separately; this class does not link
     * them.
     */
    private int replyToReplyId;
    /**
     * Like resourceType, this field is write-only through this class.
     */
    private String replyToUserId;
    private String replyToUserNickname;
    private String replyToreply;
    /**
     * To get Java milliseconds, multiply as a long, (long) created_at * 1000, because the int
     * product overflows for any value above 2147483.
     */
    private int created_at;
    /**
     * Starts as an empty list, so getPhotos returns null only if setPhotos was given null.
     */
    private List<Image> photos = new ArrayList<Image>();
    private boolean isDefault;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getResourceId() {
        return resourceId;
    }

    public void setResourceId(int resourceId) {
        this.resourceId = resourceId;
    }

    public void setResourceType(int resourceType) {
        this.resourceType = resourceType;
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

    public String getUserId() {
        return userId;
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

    public int getReplyToReplyId() {
        return replyToReplyId;
    }

    public void setReplyToReplyId(int replyToReplyId) {
        this.replyToReplyId = replyToReplyId;
    }

    public void setReplyToUserId(String replyToUserId) {
        this.replyToUserId = replyToUserId;
    }

    public String getReplyToUserNickname() {
        return replyToUserNickname;
    }

    public void setReplyToUserNickname(String replyToUserNickname) {
        this.replyToUserNickname = replyToUserNickname;
    }

    public String getReplyToreply() {
        return replyToreply;
    }

    public void setReplyToreply(String replyToreply) {
        this.replyToreply = replyToreply;
    }

    public int getCreated_at() {
        return created_at;
    }

    public void setCreated_at(int created_at) {
        this.created_at = created_at;
    }

    public List<Image> getPhotos() {
        return photos;
    }

    public void setPhotos(List<Image> photos) {
        this.photos = photos;
    }

    public boolean isDefault() {
        return isDefault;
    }

    public void setIsDefault(boolean isDefault) {
        this.isDefault = isDefault;
    }
}
