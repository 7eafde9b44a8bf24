/*
 * Looks up R.id.listview in the source, failing if it is absent, casts it to ListView and stores
 * it in mListView. unbind sets that field to null so the activity no longer holds the view.
 */
package com.privania.android.pet.activity;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.privania.android.pet.R;

public class BodySymptomsListAcitivty$$ViewBinder<T extends com.privania.android.pet.activity.BodySymptomsListAcitivty> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.listview, "field 'mListView'");
    target.mListView = (ListView) finder.castView(view, R.id.listview, "field 'mListView'");
  }

  @Override public void unbind(T target) {
    target.mListView = null;
  }
}
