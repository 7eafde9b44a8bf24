/*
 * Connects AddPetActivity's annotated fields and click handlers to the views of its layout through
 * ButterKnife. bind looks up each view by resource id through the supplied Finder, casts it to the
 * field's type and assigns it, and attaches click listeners that forward to the activity's click
 * methods. unbind clears the field references afterwards. bind has to run after the activity's
 * content view is set, because every lookup here is required.
 */
package com.privania.android.pet.activity;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.privania.android.pet.R;
import com.privania.android.pet.views.CircleImageView;

public class AddPetActivity$$ViewBinder<T extends com.privania.android.pet.activity.AddPetActivity> implements ButterKnife.ViewBinder<T> {

  /**
   * The description string passed with each lookup names the field or method that needs the view,
   * so a failed lookup or cast reports which binding broke.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails instead of returning null when the id is absent, so a layout missing
    // any of these views stops binding at that point.
    view = finder.findRequiredView(source, R.id.tv_pet_nickname, "field 'tvNickname'");
    target.tvNickname = finder.castView(view, R.id.tv_pet_nickname, "field 'tvNickname'");
    view = finder.findRequiredView(source, R.id.tv_category, "field 'tvCategory'");
    target.tvCategory = finder.castView(view, R.id.tv_category, "field 'tvCategory'");
    view = finder.findRequiredView(source, R.id.tv_jueyue, "field 'tvJueyu'");
    target.tvJueyu = finder.castView(view, R.id.tv_jueyue, "field 'tvJueyu'");
    view = finder.findRequiredView(source, R.id.tv_weight, "field 'tvWeight'");
    target.tvWeight = finder.castView(view, R.id.tv_weight, "field 'tvWeight'");
    view = finder.findRequiredView(source, R.id.tv_sex, "field 'tvSex'");
    target.tvSex = finder.castView(view, R.id.tv_sex, "field 'tvSex'");
    // A single lookup serves both the avatar field and its click handler, which is why the
    // description names both.
    view = finder.findRequiredView(source, R.id.iv_avatar, "field 'avatar' and method 'clickAvatar'");
    target.avatar = finder.castView(view, R.id.iv_avatar, "field 'avatar'");
    // DebouncingOnClickListener ignores a second click that arrives before the first one has been
    // handled, so a double tap opens only one window or screen.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.clickAvatar();
      }
    });
    view = finder.findRequiredView(source, R.id.iv_add_photo_tip, "field 'ivAddPhoto'");
    target.ivAddPhoto = finder.castView(view, R.id.iv_add_photo_tip, "field 'ivAddPhoto'");
    view = finder.findRequiredView(source, R.id.iv_sex_choise, "field 'ivSex'");
    target.ivSex = finder.castView(view, R.id.iv_sex_choise, "field 'ivSex'");
    view = finder.findRequiredView(source, R.id.tv_birth, "field 'tvBirth'");
    target.tvBirth = finder.castView(view, R.id.tv_birth, "field 'tvBirth'");
    view = finder.findRequiredView(source, R.id.check_default, "field 'checkDefault'");
    target.checkDefault = finder.castView(view, R.id.check_default, "field 'checkDefault'");
    view = finder.findRequiredView(source, R.id.layout_delete, "field 'layoutDelete'");
    target.layoutDelete = finder.castView(view, R.id.layout_delete, "field 'layoutDelete'");
    // The two divider views are stored as plain View, so no cast is needed.
    view = finder.findRequiredView(source, R.id.view_below_delete, "field 'viewBelowDelete'");
    target.viewBelowDelete = view;
    view = finder.findRequiredView(source, R.id.view_above_delete, "field 'viewAboveDelete'");
    target.viewAboveDelete = view;
    // These row layouts get only a click listener and no field, because the activity never touches
    // them again.
    view = finder.findRequiredView(source, R.id.layout_nickname, "method 'clickNickname'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.clickNickname();
      }
    });
    view = finder.findRequiredView(source, R.id.layout_category, "method 'clickCategory'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.clickCategory();
      }
    });
    view = finder.findRequiredView(source, R.id.layout_weight, "method 'clickWeight'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.clickWeight();
      }
    });
    view = finder.findRequiredView(source, R.id.layout_jueyu, "method 'clickJueyu'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.clickJueyu();
      }
    });
    view = finder.findRequiredView(source, R.id.layout_sex, "method 'clickSex'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.clickSex();
      }
    });
    view = finder.findRequiredView(source, R.id.layout_birth, "method 'clickBirth'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.clickBirth();
      }
    });
  }

  /**
   * Only the field references are cleared; the click listeners set in bind stay on the views.
   */
  @Override public void unbind(T target) {
    target.tvNickname = null;
    target.tvCategory = null;
    target.tvJueyu = null;
    target.tvWeight = null;
    target.tvSex = null;
    target.avatar = null;
    target.ivAddPhoto = null;
    target.ivSex = null;
    target.tvBirth = null;
    target.checkDefault = null;
    target.layoutDelete = null;
    target.viewBelowDelete = null;
    target.viewAboveDelete = null;
  }
}
