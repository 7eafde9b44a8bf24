package com.privania.android.pet.adapters;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.privania.android.pet.adapters.domain.MaintainItem;
import com.privania.android.pet.fragment.MaintainListFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * One MaintainListFragment per article category; the category title is the tab title shown by
 * TabPageIndicator. Each fragment gets the category id under "id", which it reads in onCreate.
 * The context is not needed here.
 */
public class ChannelAdapter extends FragmentPagerAdapter {

    private List<MaintainItem> channels = new ArrayList<MaintainItem>();

    public ChannelAdapter(Context context, FragmentManager fm) {
        super(fm);
    }

    /**
     * Keeps the caller's list; the caller then calls notifyDataSetChanged.
     */
    public void setChannels(List<MaintainItem> channels) {
        this.channels = channels;
    }

    @Override
    public Fragment getItem(int position) {
        MaintainListFragment fragment = new MaintainListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("id", channels.get(position).getId());
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return channels.get(position).getTitle();
    }

    @Override
    public int getCount() {
        return channels.size();
    }
}
