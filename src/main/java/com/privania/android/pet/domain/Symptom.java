package com.privania.android.pet.domain;

/**
 * Symptom of the cached symptom list.
 */
public class Symptom {
    private int id;
    private String title;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }
}
