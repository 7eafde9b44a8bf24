/*
 * Binds the pull-to-refresh list view from the inflated layout into MyFavoriteActivity's
 * refreshListview field, failing if that view is absent, and clears the field again on unbind.
 */
package com.privania.android.pet.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.privania.android.pet.R;

public class MyFavoriteActivity$$ViewBinder<T extends MyFavoriteActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.refresh_listview, "field 'refreshListview'");
    target.refreshListview = finder.castView(view, R.id.refresh_listview, "field 'refreshListview'");
  }

  @Override public void unbind(T target) {
    target.refreshListview = null;
  }
}
