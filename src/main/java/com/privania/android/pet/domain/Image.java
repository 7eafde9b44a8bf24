package com.privania.android.pet.domain;

import java.io.Serializable;

/**
 * Uploaded picture: id is its storage key (e.g. "topic-<md5>"), width and height in pixels.
 */
public class Image implements Serializable {
    private String id;
    private int width;
    private int height;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
