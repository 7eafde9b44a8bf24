/*
 * Binds the view with id listview into the activity's listView field, failing if that view is
 * absent, and sets the field back to null on unbind.
 */
package com.privania.android.pet.activity.me;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.privania.android.pet.R;

public class MyTopicsActivity$$ViewBinder<T extends MyTopicsActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.listview, "field 'listView'");
    target.listView = (ListView) finder.castView(view, R.id.listview, "field 'listView'");
  }

  @Override public void unbind(T target) {
    target.listView = null;
  }
}
