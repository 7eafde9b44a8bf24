/*
 * Fills MoreTipsActivity's listView with the required view whose id is listview when ButterKnife
 * binds the activity, and nulls the field on unbind so the view is not held afterwards.
 */
package com.privania.android.pet.activity;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.privania.android.pet.R;

public class MoreTipsActivity$$ViewBinder<T extends MoreTipsActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.listview, "field 'listView'");
    target.listView = finder.castView(view, R.id.listview, "field 'listView'");
  }

  @Override public void unbind(T target) {
    target.listView = null;
  }
}
