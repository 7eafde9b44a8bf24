package com.privania.android.pet.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * Pages of fragments built by the caller (the body picture and the symptom list in
 * SymptomsSelfDiagnosedActivity), shown in list order.
 */
public class FragmentViewPagerAdapter extends FragmentPagerAdapter {

    private ArrayList<Fragment> fragments;

    public FragmentViewPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
