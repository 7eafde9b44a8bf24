/*
 * Looks up the empty-state layout, the scroll view and the pet container by id in the given source
 * and assigns them to MyPetActivity's fields; each lookup fails if its view is absent. unbind
 * nulls all three fields so the activity no longer holds the views.
 */
package com.privania.android.pet.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.privania.android.pet.R;

public class MyPetActivity$$ViewBinder<T extends MyPetActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.layout_empty, "field 'layoutEmpty'");
    target.layoutEmpty = finder.castView(view, R.id.layout_empty, "field 'layoutEmpty'");
    view = finder.findRequiredView(source, R.id.scrollview, "field 'scrollView'");
    target.scrollView = finder.castView(view, R.id.scrollview, "field 'scrollView'");
    view = finder.findRequiredView(source, R.id.layout_pet, "field 'layoutPet'");
    target.layoutPet = finder.castView(view, R.id.layout_pet, "field 'layoutPet'");
  }

  @Override public void unbind(T target) {
    target.layoutEmpty = null;
    target.scrollView = null;
    target.layoutPet = null;
  }
}
