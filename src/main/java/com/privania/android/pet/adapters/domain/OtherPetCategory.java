/*
 * Holds a breed's id, display name and pinyin spelling. The three-argument constructor fills all
 * three at once, while the empty one leaves them for the setters.
 */
package com.privania.android.pet.adapters.domain;

/**
 * Pet breed row of the A-Z list; a one-letter name is an index header.
 */
public class OtherPetCategory {
    private int id;
    private String name;
    /**
     * Pinyin form of name, kept separately from it; nothing here derives one from the other.
     */
    private String pinyinName;

    public OtherPetCategory() {
    }

    public OtherPetCategory(String name, String pinyinName, int id) {
        this.name = name;
        this.pinyinName = pinyinName;
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPinyinName() {
        return pinyinName;
    }

    public void setPinyinName(String pinyinName) {
        this.pinyinName = pinyinName;
    }
}
