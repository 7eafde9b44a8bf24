/*
 * Ties a HorizontalScrollView to a ViewPager in both directions. setViewPager makes the indicator
 * the pager's page-change listener and rebuilds the tabs. A tab tap sets the pager's item, and the
 * pager's onPageSelected calls setCurrentItem, which recolours the tabs and scrolls the selected
 * one toward the centre. mSelectedIndex carries the selection across rebuilds, and each callback
 * is forwarded to the caller's listener. setViewPager must come first, because
 * notifyDataSetChanged and setCurrentItem use mViewPager.
 */
package com.privania.android.pet.views.indicator;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privania.android.pet.R;
import com.privania.android.pet.views.PageIndicator;

/**
 * A scrolling row of tabs, one per page of the bound ViewPager, titled by the adapter's
 * getPageTitle. A tap on a tab opens its page; the tab of the open page is highlighted and
 * scrolled into view.
 */
public class TabPageIndicator extends HorizontalScrollView implements PageIndicator {
    /**
     * The scroll view's one child; tabs sit in page order, so a tab's index equals its page index.
     */
    private final LinearLayout mTabLayout;
    private ViewPager mViewPager;
    private ViewPager.OnPageChangeListener mListener;
    private int mSelectedIndex;

    private final OnClickListener mTabClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            // The tag is the page index set in notifyDataSetChanged.
            mViewPager.setCurrentItem((Integer) view.getTag());
        }
    };

    public TabPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        mTabLayout = new LinearLayout(context);
        addView(mTabLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void setViewPager(ViewPager view) {
        // The same pager again is a no-op, which skips a rebuild.
        if (mViewPager == view) {
            return;
        }
        if (mViewPager != null) {
            // The old pager's listener is cleared before the new pager is taken.
            mViewPager.setOnPageChangeListener(null);
        }
        mViewPager = view;
        view.setOnPageChangeListener(this);
        // A pager without an adapter yields zero tabs.
        notifyDataSetChanged();
    }

    @Override
    public void setViewPager(ViewPager view, int initialPosition) {
        setViewPager(view);
        setCurrentItem(initialPosition);
    }

    @Override
    public void notifyDataSetChanged() {
        mTabLayout.removeAllViews();
        PagerAdapter adapter = mViewPager.getAdapter();
        int count = adapter == null ? 0 : adapter.getCount();
        // 12dp horizontal padding per tab; 24px at density 2.
        int padding = Math.round(12 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < count; i++) {
            TextView tab = new TextView(getContext());
            CharSequence title = adapter.getPageTitle(i);
            // A null page title gives an empty tab rather than failing.
            tab.setText(title == null ? "" : title);
            tab.setTag(i);
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(padding, 0, padding, 0);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            tab.setOnClickListener(mTabClickListener);
            mTabLayout.addView(tab, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        // Keeps the selection in range when the adapter shrinks: index 4 with 3 pages becomes 2,
        // and any index with 0 pages becomes 0.
        if (mSelectedIndex >= count) {
            mSelectedIndex = Math.max(0, count - 1);
        }
        // Applies the kept selection to the new tabs and moves the pager there if it is elsewhere.
        setCurrentItem(mSelectedIndex);
    }

    @Override
    public void setCurrentItem(int item) {
        mSelectedIndex = item;
        // When called from onPageSelected the pager is already on item, so it is not set again.
        if (mViewPager.getCurrentItem() != item) {
            mViewPager.setCurrentItem(item);
        }
        for (int i = 0; i < mTabLayout.getChildCount(); i++) {
            TextView tab = (TextView) mTabLayout.getChildAt(i);
            boolean selected = i == item;
            tab.setSelected(selected);
            tab.setTextColor(getResources().getColor(selected ? R.color.select_indicator : R.color.normal_indicator));
            if (selected) {
                final View target = tab;
                // Posted so the scroll runs after layout; newly added tabs have no position until
                // they are laid out.
                post(new Runnable() {
                    @Override
                    public void run() {
                        // Centres the tab: a 360px view with a 100px tab at left 500 scrolls to
                        // 370. smoothScrollTo clamps to the scroll range, so a negative target
                        // becomes 0.
                        smoothScrollTo(target.getLeft() - (getWidth() - target.getWidth()) / 2, 0);
                    }
                });
            }
        }
    }

    @Override
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        // Kept only for forwarding; the pager itself keeps this indicator as its listener.
        mListener = listener;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (mListener != null) {
            mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // The tabs update before the caller's listener hears of the new page.
        setCurrentItem(position);
        if (mListener != null) {
            mListener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (mListener != null) {
            mListener.onPageScrollStateChanged(state);
        }
    }
}
