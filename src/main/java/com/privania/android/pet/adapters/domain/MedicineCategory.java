package com.privania.android.pet.adapters.domain;

/**
 * Category of the drug bank.
 */
public class MedicineCategory {
    private String title;

    public String getTitle() {
        return title;
    }
}
