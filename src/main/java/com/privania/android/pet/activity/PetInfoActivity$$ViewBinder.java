/*
 * Fills each view field of the pet detail screen from the inflated layout and clears those same
 * fields again on unbind. For every field, bind looks up the view with the field's id in the
 * source, casts it to the field's type and stores it on the target. bind has to run before the
 * activity touches any of these fields. After unbind, every one of the fifteen fields it set is
 * null again.
 */
package com.privania.android.pet.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.privania.android.pet.R;

public class PetInfoActivity$$ViewBinder<T extends com.privania.android.pet.activity.PetInfoActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView and castView take the "field '…'" description only to name the field in the
   * error ButterKnife raises when the id is missing from the layout or the view has the wrong
   * type. So a layout without one of these ids fails here, not later with a null field.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each field takes two steps: look up the view by id, then cast it to the declared type of the
    // target field. For example, iv_nickname_arrow becomes the ImageView iv1.
    view = finder.findRequiredView(source, R.id.iv_nickname_arrow, "field 'iv1'");
    target.iv1 = finder.castView(view, R.id.iv_nickname_arrow, "field 'iv1'");
    view = finder.findRequiredView(source, R.id.iv_category_arrow, "field 'iv2'");
    target.iv2 = finder.castView(view, R.id.iv_category_arrow, "field 'iv2'");
    view = finder.findRequiredView(source, R.id.iv_sex_arrow, "field 'iv3'");
    target.iv3 = finder.castView(view, R.id.iv_sex_arrow, "field 'iv3'");
    view = finder.findRequiredView(source, R.id.iv_birth_arrow, "field 'iv4'");
    target.iv4 = finder.castView(view, R.id.iv_birth_arrow, "field 'iv4'");
    view = finder.findRequiredView(source, R.id.iv_weight_arrow, "field 'iv5'");
    target.iv5 = finder.castView(view, R.id.iv_weight_arrow, "field 'iv5'");
    view = finder.findRequiredView(source, R.id.iv_jueyu_arrow, "field 'iv6'");
    target.iv6 = finder.castView(view, R.id.iv_jueyu_arrow, "field 'iv6'");
    view = finder.findRequiredView(source, R.id.tv_pet_nickname, "field 'tvNickname'");
    target.tvNickname = finder.castView(view, R.id.tv_pet_nickname, "field 'tvNickname'");
    view = finder.findRequiredView(source, R.id.tv_category, "field 'tvCategory'");
    target.tvCategory = finder.castView(view, R.id.tv_category, "field 'tvCategory'");
    view = finder.findRequiredView(source, R.id.tv_sex, "field 'tvSex'");
    target.tvSex = finder.castView(view, R.id.tv_sex, "field 'tvSex'");
    view = finder.findRequiredView(source, R.id.iv_sex_choise, "field 'ivSex'");
    target.ivSex = finder.castView(view, R.id.iv_sex_choise, "field 'ivSex'");
    view = finder.findRequiredView(source, R.id.tv_birth, "field 'tvBirth'");
    target.tvBirth = finder.castView(view, R.id.tv_birth, "field 'tvBirth'");
    view = finder.findRequiredView(source, R.id.tv_weight, "field 'tvWeight'");
    target.tvWeight = finder.castView(view, R.id.tv_weight, "field 'tvWeight'");
    view = finder.findRequiredView(source, R.id.tv_jueyue, "field 'tvJueyue'");
    target.tvJueyue = finder.castView(view, R.id.tv_jueyue, "field 'tvJueyue'");
    view = finder.findRequiredView(source, R.id.iv_avatar, "field 'avatar'");
    target.avatar = finder.castView(view, R.id.iv_avatar, "field 'avatar'");
    view = finder.findRequiredView(source, R.id.iv_add_photo_tip, "field 'ivAddPhoto'");
    target.ivAddPhoto = finder.castView(view, R.id.iv_add_photo_tip, "field 'ivAddPhoto'");
  }

  /**
   * Nulls exactly the fifteen fields that bind assigned, so the target no longer holds references
   * to the old views. A field added to bind needs a matching line here.
   */
  @Override public void unbind(T target) {
    target.iv1 = null;
    target.iv2 = null;
    target.iv3 = null;
    target.iv4 = null;
    target.iv5 = null;
    target.iv6 = null;
    target.tvNickname = null;
    target.tvCategory = null;
    target.tvSex = null;
    target.ivSex = null;
    target.tvBirth = null;
    target.tvWeight = null;
    target.tvJueyue = null;
    target.avatar = null;
    target.ivAddPhoto = null;
  }
}
