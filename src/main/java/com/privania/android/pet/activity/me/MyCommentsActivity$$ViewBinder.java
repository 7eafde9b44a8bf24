/*
 * Binds MyCommentsActivity's listView field to the required view with id listview, failing with
 * the field name if it is missing, and sets the field back to null on unbind.
 */
package com.privania.android.pet.activity.me;

import android.view.View;

import butterknife.ButterKnife;

import com.privania.android.pet.R;

public class MyCommentsActivity$$ViewBinder<T extends com.privania.android.pet.activity.me.MyCommentsActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.listview, "field 'listView'");
    target.listView = finder.castView(view, R.id.listview, "field 'listView'");
  }

  @Override public void unbind(T target) {
    target.listView = null;
  }
}
