/*
 * Wires the profile editing screen to its layout. bind fills the avatar, nickname, phone and sex
 * fields from their ids and hooks four row layouts to the activity's click methods, and unbind
 * clears the fields again. Each lookup uses findRequiredView, so a layout that lacks any of these
 * ids fails at bind time with the quoted description instead of leaving a null field.
 */
package com.privania.android.pet.activity;

import android.view.View;

import com.privania.android.pet.R;

public class ModifyMeActivity$$ViewBinder<T extends com.privania.android.pet.activity.ModifyMeActivity> implements butterknife.ButterKnife.ViewBinder<T> {
    @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.iv_circle_avatar, "field 'ivAvatar'");
        target.ivAvatar = finder.castView(view, R.id.iv_circle_avatar, "field 'ivAvatar'");
        view = finder.findRequiredView(source, R.id.tv_name, "field 'tvNickname'");
        target.tvNickname = finder.castView(view, R.id.tv_name, "field 'tvNickname'");
        view = finder.findRequiredView(source, R.id.tv_phone, "field 'tvPhone'");
        target.tvPhone = finder.castView(view, R.id.tv_phone, "field 'tvPhone'");
        view = finder.findRequiredView(source, R.id.tv_sex, "field 'tvSex'");
        target.tvSex = finder.castView(view, R.id.tv_sex, "field 'tvSex'");
        // The row views only receive listeners and are not stored, so unbind has nothing to clear
        // for them.
        view = finder.findRequiredView(source, R.id.layout_nickname, "method 'clickChangeNickname'");
        // DebouncingOnClickListener drops clicks that arrive right after an accepted one, so a
        // double tap opens the nickname screen once.
        view.setOnClickListener(
          new butterknife.internal.DebouncingOnClickListener() {
            @Override public void doClick(
              android.view.View p0
            ) {
              target.clickChangeNickname();
            }
          });
        view = finder.findRequiredView(source, R.id.layout_me, "method 'clickChangeAvatar'");
        view.setOnClickListener(
          new butterknife.internal.DebouncingOnClickListener() {
            @Override public void doClick(
              android.view.View p0
            ) {
              target.clickChangeAvatar();
            }
          });
        view = finder.findRequiredView(source, R.id.layout_sex, "method 'clickChangeSex'");
        view.setOnClickListener(
          new butterknife.internal.DebouncingOnClickListener() {
            @Override public void doClick(
              android.view.View p0
            ) {
              target.clickChangeSex();
            }
          });
        view = finder.findRequiredView(source, R.id.layout_change_passwod, "method 'clickChangePassword'");
        view.setOnClickListener(
          new butterknife.internal.DebouncingOnClickListener() {
            @Override public void doClick(
              android.view.View p0
            ) {
              target.clickChangePassword();
            }
          });
    }

    /**
     * Only the four fields are nulled; the click listeners stay on their views and still hold the
     * target.
     */
    @Override public void unbind(T target) {
        target.ivAvatar = null;
        target.tvNickname = null;
        target.tvPhone = null;
        target.tvSex = null;
    }
}
