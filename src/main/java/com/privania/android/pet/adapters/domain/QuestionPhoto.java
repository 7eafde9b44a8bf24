package com.privania.android.pet.adapters.domain;

/**
 * Cell of the question photo grid: type 1 = picked photo at path, 2 = the "add photo" cell.
 */
public class QuestionPhoto {
    private String path;
    private int type;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
