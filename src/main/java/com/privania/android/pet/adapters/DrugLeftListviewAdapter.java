package com.privania.android.pet.adapters;

import android.content.Context;

/**
 * Left column of the drug bank (DrugsBanksActivity): the disease bank's left column, over the drug categories.
 */
public class DrugLeftListviewAdapter extends DiseaseLeftListviewAdatper {

    public DrugLeftListviewAdapter(Context context) {
        super(context);
    }
}
