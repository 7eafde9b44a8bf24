package com.privania.android.pet.adapters;

import android.view.View;

import java.util.List;

/**
 * Pages of the home and community banner carousels. The callers build every page view, loop
 * copies included, so this only hands them to the pager.
 */
public class BannerAdapter extends ViewPagerAdapter {

    public BannerAdapter(List<View> views) {
        super(views);
    }
}
