package com.privania.android.pet.adapters;

import android.view.View;

import java.util.List;

/**
 * Photo pages of a case in QuestionDetailsActivity; the caller builds and binds every page.
 */
public class QuestionPetAdapter extends ViewPagerAdapter {

    public QuestionPetAdapter(List<View> views) {
        super(views);
    }
}
