/*
 * Plain bean holding an id, a title, a description and two image URLs, a cover and an icon. Its
 * getters and setters only read and write the fields.
 */
package com.privania.android.pet.adapters.domain;

/**
 * Article category or special.
 */
public class MaintainItem {
    /**
     * Stays 0 until setId is called, since that is the Java default for an int field.
     */
    private int id;
    private String title;
    private String desc;
    private String cover;
    private String iconUrl;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }
}
