package com.privania.android.pet.adapters.domain;

/**
 * Category of the drug bank: a title, as a disease bank's category has.
 */
public class MedicineCategory extends DiseaseCategory {
}
