package com.privania.android.pet.adapters.domain;

/**
 * Category of the disease bank.
 */
public class DiseaseCategory {
    private String title;

    public String getTitle() {
        return title;
    }
}
