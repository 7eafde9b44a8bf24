/*
 * Holds one disease entry: an id, a title, a category, a tag string and six text sections from
 * intro to prevention. Only id, title and tag have setters; the other fields are read-only here.
 */
package com.privania.android.pet.domain;

/**
 * Disease of the cached disease list; tag is "#"-separated.
 */
public class Disease {
    private int id;
    private String title;
    private String category;
    /**
     * Split it on "#" to get the single tags; for example, "a#b" gives "a" and "b".
     */
    private String tag;
    private String intro;
    private String pathology;
    private String features;
    private String diagnosis;
    private String treatment;
    private String prevention;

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

    public String getCategory() {
        return category;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getIntro() {
        return intro;
    }

    public String getPathology() {
        return pathology;
    }

    public String getFeatures() {
        return features;
    }

    public String getDiagnosis() {
        return diagnosis;
    }

    public String getTreatment() {
        return treatment;
    }

    public String getPrevention() {
        return prevention;
    }
}
