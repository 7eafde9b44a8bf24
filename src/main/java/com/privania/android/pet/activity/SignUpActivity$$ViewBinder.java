/*
 * Connects SignUpActivity's three input fields and its send-code button, then attaches debouncing
 * click listeners. The send-code button calls getVerifyCode, the terms text calls both
 * clickUserRule and enterUserRule, and the create-account button calls createAccount. unbind nulls
 * the four view fields.
 */
package com.privania.android.pet.activity;

import android.view.View;
import android.widget.Button;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.privania.android.pet.R;
import com.privania.android.pet.views.CleanEditText;

public class SignUpActivity$$ViewBinder<T extends SignUpActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.et_phone, "field 'phoneEdit'");
    target.phoneEdit = finder.castView(view, R.id.et_phone, "field 'phoneEdit'");
    view = finder.findRequiredView(source, R.id.et_verificode, "field 'verifiCodeEdit'");
    target.verifiCodeEdit = finder.castView(view, R.id.et_verificode, "field 'verifiCodeEdit'");
    view = finder.findRequiredView(source, R.id.et_password, "field 'passwordEdit'");
    target.passwordEdit = finder.castView(view, R.id.et_password, "field 'passwordEdit'");
    // The same view is both stored in a field and given a listener, which is why its description
    // mentions a field and a method.
    view = finder.findRequiredView(source, R.id.btn_send_verifi_code, "field 'getVerifiCodeButton' and method 'getVerifyCode'");
    target.getVerifiCodeButton = finder.castView(view, R.id.btn_send_verifi_code, "field 'getVerifiCodeButton'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.getVerifyCode();
        }
      });
    // Two annotated methods share this id, so one listener calls both on every tap, clickUserRule
    // first.
    view = finder.findRequiredView(source, R.id.tv_user_rule, "method 'clickUserRule' and method 'enterUserRule'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.clickUserRule();
          target.enterUserRule();
        }
      });
    view = finder.findRequiredView(source, R.id.btn_create_account, "method 'createAccount'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.createAccount();
        }
      });
  }

  /**
   * Only the four fields are cleared; the listeners remain on their views.
   */
  @Override public void unbind(T target) {
    target.phoneEdit = null;
    target.verifiCodeEdit = null;
    target.passwordEdit = null;
    target.getVerifiCodeButton = null;
  }
}
