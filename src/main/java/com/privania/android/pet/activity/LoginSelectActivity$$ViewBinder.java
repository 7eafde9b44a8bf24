/*
 * Connects LoginSelectActivity's view fields and click handlers to its inflated layout. bind looks
 * up each view by id in source through finder, casts it to the field's declared type and stores it
 * on target, then attaches click listeners that forward taps to target's handler methods. unbind
 * clears the ten view fields again, so the fields are usable only between the two calls.
 */
package com.privania.android.pet.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.privania.android.pet.R;

public class LoginSelectActivity$$ViewBinder<T extends com.privania.android.pet.activity.LoginSelectActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // view is reused for every lookup. findRequiredView throws an exception naming the quoted
    // field or method when an id is absent from source, so a layout missing any of these ids stops
    // binding at that point and later fields stay unset.
    View view;
    view = finder.findRequiredView(source, R.id.layout_login_ui, "field 'layoutLoginUI'");
    // castView reuses the same description when the found view cannot be cast to the field's
    // declared type, for example a layout_login_ui view that is not a RelativeLayout.
    target.layoutLoginUI = finder.castView(view, R.id.layout_login_ui, "field 'layoutLoginUI'");
    view = finder.findRequiredView(source, R.id.layout_register_ui, "field 'layoutRegisterUI'");
    target.layoutRegisterUI = finder.castView(view, R.id.layout_register_ui, "field 'layoutRegisterUI'");
    view = finder.findRequiredView(source, R.id.tv_login, "field 'tvLogin'");
    target.tvLogin = finder.castView(view, R.id.tv_login, "field 'tvLogin'");
    view = finder.findRequiredView(source, R.id.tv_register, "field 'tvRegister'");
    target.tvRegister = finder.castView(view, R.id.tv_register, "field 'tvRegister'");
    view = finder.findRequiredView(source, R.id.et_login_phone, "field 'phoneLoginEdit'");
    target.phoneLoginEdit = finder.castView(view, R.id.et_login_phone, "field 'phoneLoginEdit'");
    view = finder.findRequiredView(source, R.id.et_login_password, "field 'passwordLoginEdit'");
    target.passwordLoginEdit = finder.castView(view, R.id.et_login_password, "field 'passwordLoginEdit'");
    view = finder.findRequiredView(source, R.id.et_register_phone, "field 'phoneRegisterEdit'");
    target.phoneRegisterEdit = finder.castView(view, R.id.et_register_phone, "field 'phoneRegisterEdit'");
    view = finder.findRequiredView(source, R.id.et_verificode, "field 'verifiCodeEdit'");
    target.verifiCodeEdit = finder.castView(view, R.id.et_verificode, "field 'verifiCodeEdit'");
    view = finder.findRequiredView(source, R.id.et_register_password, "field 'passwordRegisterEdit'");
    target.passwordRegisterEdit = finder.castView(view, R.id.et_register_password, "field 'passwordRegisterEdit'");
    // This one view backs both a field and a click handler, so its lookup description names both,
    // while the cast below uses the field-only text.
    view = finder.findRequiredView(source, R.id.btn_send_verifi_code, "field 'getVerifiCodeButton' and method 'getVerifyCode'");
    target.getVerifiCodeButton = finder.castView(view, R.id.btn_send_verifi_code, "field 'getVerifiCodeButton'");
    // DebouncingOnClickListener filters rapid repeated taps before calling doClick; getVerifyCode
    // adds its own isFastDoubleClick check on top of this.
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View p0
        ) {
          target.getVerifyCode();
        }
      });
    // From here on, views are looked up only to attach listeners and no field keeps them, which is
    // why unbind does not touch them.
    view = finder.findRequiredView(source, R.id.layout_login, "method 'clickLoginUI'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View p0
        ) {
          target.clickLoginUI();
        }
      });
    view = finder.findRequiredView(source, R.id.layout_register, "method 'clickRegisterUI'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View p0
        ) {
          target.clickRegisterUI();
        }
      });
    view = finder.findRequiredView(source, R.id.tv_walk, "method 'clickWalk'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View p0
        ) {
          target.clickWalk();
        }
      });
    view = finder.findRequiredView(source, R.id.tv_forget_password, "method 'clickForgetPwd'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View p0
        ) {
          target.clickForgetPwd();
        }
      });
    view = finder.findRequiredView(source, R.id.btn_login, "method 'clickLogin'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View p0
        ) {
          target.clickLogin();
        }
      });
    view = finder.findRequiredView(source, R.id.tv_user_rule, "method 'clickUserRule'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View p0
        ) {
          target.clickUserRule();
        }
      });
    view = finder.findRequiredView(source, R.id.btn_create_account, "method 'createAccount'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View p0
        ) {
          target.createAccount();
        }
      });
  }

  /**
   * Nulls exactly the ten fields that bind assigned, which releases the activity's references to
   * those views; the click listeners stay attached to the views themselves.
   */
  @Override
  public void unbind(T target) {
    target.layoutLoginUI = null;
    target.layoutRegisterUI = null;
    target.tvLogin = null;
    target.tvRegister = null;
    target.phoneLoginEdit = null;
    target.passwordLoginEdit = null;
    target.phoneRegisterEdit = null;
    target.verifiCodeEdit = null;
    target.passwordRegisterEdit = null;
    target.getVerifiCodeButton = null;
  }
}
