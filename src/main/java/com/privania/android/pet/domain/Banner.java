/*
 * Data for one banner: an id, a title, a cover image, a category, a link and a target id. It holds
 * values only, with no logic.
 */
package com.privania.android.pet.domain;

/**
 * Home or community banner: category_id 1 opens link, 2 opens the article target_id.
 */
public class Banner {
    /**
     * Write-only here, since there is no getter.
     */
    private int id;
    private String title;
    private String cover;
    /**
     * Selects which of link and target_id applies; this class does not check the value.
     */
    private int category_id;
    private String link;
    private int target_id;

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public int getCategory_id() {
        return category_id;
    }

    public void setCategory_id(int category_id) {
        this.category_id = category_id;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public int getTarget_id() {
        return target_id;
    }

    public void setTarget_id(int target_id) {
        this.target_id = target_id;
    }
}
