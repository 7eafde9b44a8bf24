/*
 * Binds the view pager and tab page indicator from the layout into MaintenenceBanksActivity's
 * fields, failing if either view is missing, and nulls both fields on unbind.
 */
package com.privania.android.pet.activity;

import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.ButterKnife;

import com.privania.android.pet.R;
import com.privania.android.pet.views.indicator.TabPageIndicator;

public class MaintenenceBanksActivity$$ViewBinder<T extends MaintenenceBanksActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.viewpager, "field 'viewPager'");
    target.viewPager = finder.castView(view, R.id.viewpager, "field 'viewPager'");
    view = finder.findRequiredView(source, R.id.tab_indicator, "field 'tabPageIndicator'");
    target.tabPageIndicator = finder.castView(view, R.id.tab_indicator, "field 'tabPageIndicator'");
  }

  @Override public void unbind(T target) {
    target.viewPager = null;
    target.tabPageIndicator = null;
  }
}
