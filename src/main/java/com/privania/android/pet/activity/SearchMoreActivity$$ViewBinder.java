/*
 * Wires SearchMoreActivity's listView field to the R.id.listview view on bind, failing through
 * findRequiredView if the layout lacks it, and clears the field again on unbind.
 */
package com.privania.android.pet.activity;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.privania.android.pet.R;

public class SearchMoreActivity$$ViewBinder<T extends SearchMoreActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.listview, "field 'listView'");
    target.listView = finder.castView(view, R.id.listview, "field 'listView'");
  }

  @Override public void unbind(T target) {
    target.listView = null;
  }
}
