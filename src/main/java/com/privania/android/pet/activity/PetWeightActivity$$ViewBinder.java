/*
 * Binds the weight input field of the weight screen from the layout by its id and clears it on
 * unbind. bind must run before the activity uses the field.
 */
package com.privania.android.pet.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.privania.android.pet.R;

public class PetWeightActivity$$ViewBinder<T extends com.privania.android.pet.activity.PetWeightActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.edit_pet_weight, "field 'editWeight'");
    target.editWeight = finder.castView(view, R.id.edit_pet_weight, "field 'editWeight'");
  }

  @Override public void unbind(T target) {
    target.editWeight = null;
  }
}
