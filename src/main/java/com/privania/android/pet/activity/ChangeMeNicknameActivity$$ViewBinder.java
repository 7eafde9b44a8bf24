/*
 * Finds R.id.edit_pet_nickname in the source, failing if it is absent, casts it to EditText and
 * assigns editPetNickname on the activity. unbind sets that field back to null so the view is
 * dropped.
 */
package com.privania.android.pet.activity;

import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.privania.android.pet.R;

public class ChangeMeNicknameActivity$$ViewBinder<T extends com.privania.android.pet.activity.ChangeMeNicknameActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.edit_pet_nickname, "field 'editPetNickname'");
    target.editPetNickname = (EditText) finder.castView(view, R.id.edit_pet_nickname, "field 'editPetNickname'");
  }

  @Override public void unbind(T target) {
    target.editPetNickname = null;
  }
}
