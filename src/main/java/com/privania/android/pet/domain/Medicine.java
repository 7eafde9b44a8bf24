/*
 * Holds one medicine's reference entry: a numeric id, its name and category, and the text sections
 * a detail view can show. Only id, title and indications have setters. category, usage,
 * properties, contraindications, adverse_reactions and precautions have getters only, so code
 * outside the class cannot set them through a method.
 */
package com.privania.android.pet.domain;

/**
 * Medicine of the cached medicine list.
 */
public class Medicine {
    /**
     * A plain int, so a medicine that was never given an id reads as 0.
     */
    private int id;
    private String title;
    private String category;
    private String indications;
    private String usage;
    private String properties;
    private String contraindications;
    private String adverse_reactions;
    private String precautions;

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

    public String getIndications() {
        return indications;
    }

    public void setIndications(String indications) {
        this.indications = indications;
    }

    public String getUsage() {
        return usage;
    }

    public String getProperties() {
        return properties;
    }

    public String getContraindications() {
        return contraindications;
    }

    public String getAdverse_reactions() {
        return adverse_reactions;
    }

    public String getPrecautions() {
        return precautions;
    }
}
