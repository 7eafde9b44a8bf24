/*
 * Wires ModifyPetActivity's layout to its fields and click handlers. bind looks up each view by id
 * in source, casts it into the matching field of target, and attaches click listeners that call
 * the target's click methods. unbind clears the view fields again, so bind must run before any
 * field is read. The id, field name and method name are repeated in each description string, so a
 * renamed id or field has to be changed in every string that carries it.
 */
package com.privania.android.pet.activity;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.privania.android.pet.R;
import com.privania.android.pet.views.CircleImageView;

public class ModifyPetActivity$$ViewBinder<T extends ModifyPetActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Lookups run in a fixed order, and the first missing id stops the binding, so the fields after
   * it stay unset.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the given description when the id is absent from source;
    // castView converts the view to the field's declared type and reports the same description if
    // the type does not match.
    view = finder.findRequiredView(source, R.id.tv_pet_nickname, "field 'tvNickname'");
    target.tvNickname = finder.castView(view, R.id.tv_pet_nickname, "field 'tvNickname'");
    view = finder.findRequiredView(source, R.id.tv_category, "field 'tvCategory'");
    target.tvCategory = finder.castView(view, R.id.tv_category, "field 'tvCategory'");
    view = finder.findRequiredView(source, R.id.tv_weight, "field 'tvWeight'");
    target.tvWeight = finder.castView(view, R.id.tv_weight, "field 'tvWeight'");
    view = finder.findRequiredView(source, R.id.tv_sex, "field 'tvSex'");
    target.tvSex = finder.castView(view, R.id.tv_sex, "field 'tvSex'");
    // The avatar view is both a field and a click target, so its lookup description names both.
    view = finder.findRequiredView(source, R.id.iv_avatar, "field 'avatar' and method 'clickAvatar'");
    target.avatar = finder.castView(view, R.id.iv_avatar, "field 'avatar'");
    // DebouncingOnClickListener drops a click that arrives right after another one, so a double
    // tap does not open the photo window twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.clickAvatar();
      }
    });
    view = finder.findRequiredView(source, R.id.iv_sex_choise, "field 'ivSex'");
    target.ivSex = finder.castView(view, R.id.iv_sex_choise, "field 'ivSex'");
    view = finder.findRequiredView(source, R.id.tv_birth, "field 'tvBirth'");
    target.tvBirth = finder.castView(view, R.id.tv_birth, "field 'tvBirth'");
    view = finder.findRequiredView(source, R.id.check_default, "field 'checkDefault'");
    target.checkDefault = finder.castView(view, R.id.check_default, "field 'checkDefault'");
    view = finder.findRequiredView(source, R.id.tv_jueyue, "field 'tvJueyu'");
    target.tvJueyu = finder.castView(view, R.id.tv_jueyue, "field 'tvJueyu'");
    // The layout rows get only click listeners and no fields, which is why unbind has nothing to
    // clear for them.
    view = finder.findRequiredView(source, R.id.layout_nickname, "method 'clickNickname'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.clickNickname();
      }
    });
    view = finder.findRequiredView(source, R.id.layout_category, "method 'clickCategory'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.clickCategory();
      }
    });
    view = finder.findRequiredView(source, R.id.layout_weight, "method 'clickWeight'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.clickWeight();
      }
    });
    view = finder.findRequiredView(source, R.id.layout_sex, "method 'clickSex'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.clickSex();
      }
    });
    view = finder.findRequiredView(source, R.id.layout_birth, "method 'clickBirth'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.clickBirth();
      }
    });
    view = finder.findRequiredView(source, R.id.layout_delete, "method 'clickDelete'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.clickDelete();
      }
    });
    view = finder.findRequiredView(source, R.id.layout_jueyu, "method 'clickJueyu'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.clickJueyu();
      }
    });
  }

  /**
   * Only the nine view fields are set to null. Listeners attached in bind stay on their views.
   */
  @Override public void unbind(T target) {
    target.tvNickname = null;
    target.tvCategory = null;
    target.tvWeight = null;
    target.tvSex = null;
    target.avatar = null;
    target.ivSex = null;
    target.tvBirth = null;
    target.checkDefault = null;
    target.tvJueyu = null;
  }
}
