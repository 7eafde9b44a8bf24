/*
 * Generated ButterKnife binder that looks up each view of CouponDetailsActivity in the given
 * source and stores it in the matching package-visible field, then hooks the two click targets to
 * the activity's pickCoupon and call methods. bind must run before the activity touches any of
 * these fields, which is why onCreate calls ButterKnife.bind right after setContentView. unbind
 * clears the field references only; the click listeners stay attached to their views.
 */
package com.privania.android.pet.activity.hosptal;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.privania.android.pet.R;

public class CouponDetailsActivity$$ViewBinder<T extends com.privania.android.pet.activity.hosptal.CouponDetailsActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * The Finder abstracts where views come from, so the same code works for an Activity, a View or
   * a Dialog source; the string passed with each id is used only to build the error message.
   */
  @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws if the layout has no view with this id, so every id here must exist
    // in the inflated layout or binding fails before onCreate continues.
    view = finder.findRequiredView(source, R.id.tv_price_prefix, "field 'prefixTv'");
    target.prefixTv = finder.castView(view, R.id.tv_price_prefix, "field 'prefixTv'");
    view = finder.findRequiredView(source, R.id.tv_price, "field 'priceTv'");
    target.priceTv = finder.castView(view, R.id.tv_price, "field 'priceTv'");
    view = finder.findRequiredView(source, R.id.iv_icon, "field 'icon'");
    target.icon = finder.castView(view, R.id.iv_icon, "field 'icon'");
    view = finder.findRequiredView(source, R.id.tv_coupon_name, "field 'couponNameTv'");
    target.couponNameTv = finder.castView(view, R.id.tv_coupon_name, "field 'couponNameTv'");
    view = finder.findRequiredView(source, R.id.layout_coupon, "field 'couponLayout'");
    target.couponLayout = finder.castView(view, R.id.layout_coupon, "field 'couponLayout'");
    view = finder.findRequiredView(source, R.id.tv_expire, "field 'expireTv'");
    target.expireTv = finder.castView(view, R.id.tv_expire, "field 'expireTv'");
    view = finder.findRequiredView(source, R.id.tv_coupon, "field 'couponTv'");
    target.couponTv = finder.castView(view, R.id.tv_coupon, "field 'couponTv'");
    // tv_pick is both a field and a click target, so its description names both for the error
    // message.
    view = finder.findRequiredView(source, R.id.tv_pick, "field 'pickTv' and method 'pickCoupon'");
    target.pickTv = finder.castView(view, R.id.tv_pick, "field 'pickTv'");
    // DebouncingOnClickListener drops clicks that arrive while a previous click is still being
    // handled, so a fast double tap calls pickCoupon once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.pickCoupon();
        }
      });
    view = finder.findRequiredView(source, R.id.dash_line, "field 'dashLine'");
    // The field is declared as a plain View, so no cast is needed.
    target.dashLine = view;
    view = finder.findRequiredView(source, R.id.layout_use_status, "field 'useStatusLayout'");
    target.useStatusLayout = finder.castView(view, R.id.layout_use_status, "field 'useStatusLayout'");
    view = finder.findRequiredView(source, R.id.tv_password, "field 'passwordTv'");
    target.passwordTv = finder.castView(view, R.id.tv_password, "field 'passwordTv'");
    view = finder.findRequiredView(source, R.id.tv_use_status, "field 'userStatusTv'");
    target.userStatusTv = finder.castView(view, R.id.tv_use_status, "field 'userStatusTv'");
    view = finder.findRequiredView(source, R.id.tv_hospital_name, "field 'hospitalName'");
    target.hospitalName = finder.castView(view, R.id.tv_hospital_name, "field 'hospitalName'");
    view = finder.findRequiredView(source, R.id.tv_location, "field 'locationTv'");
    target.locationTv = finder.castView(view, R.id.tv_location, "field 'locationTv'");
    view = finder.findRequiredView(source, R.id.iv_hosptal, "field 'hospitalImg'");
    target.hospitalImg = finder.castView(view, R.id.iv_hosptal, "field 'hospitalImg'");
    view = finder.findRequiredView(source, R.id.tv_regulation, "field 'regulationTv'");
    target.regulationTv = finder.castView(view, R.id.tv_regulation, "field 'regulationTv'");
    // btn_call has only a click binding and no field, so unbind has nothing to clear for it.
    view = finder.findRequiredView(source, R.id.btn_call, "method 'call'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.call();
        }
      });
  }

  /**
   * Nulls the sixteen bound view fields so the activity stops holding view references; listeners
   * set in bind are left in place.
   */
  @Override public void unbind(T target) {
    target.prefixTv = null;
    target.priceTv = null;
    target.icon = null;
    target.couponNameTv = null;
    target.couponLayout = null;
    target.expireTv = null;
    target.couponTv = null;
    target.pickTv = null;
    target.dashLine = null;
    target.useStatusLayout = null;
    target.passwordTv = null;
    target.userStatusTv = null;
    target.hospitalName = null;
    target.locationTv = null;
    target.hospitalImg = null;
    target.regulationTv = null;
  }
}
