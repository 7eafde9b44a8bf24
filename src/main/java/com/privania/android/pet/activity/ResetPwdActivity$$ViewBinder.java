/*
 * Connects a ResetPwdActivity to its layout. bind finds the phone, code and password inputs and
 * the send-code button by id and stores them in the target's fields. It routes debounced taps on
 * the send-code button to getVerifyCode and on the confirm button to clickConfirm. unbind nulls
 * the four stored fields; the confirm button is never stored, so it has nothing to clear.
 */
package com.privania.android.pet.activity;

import android.view.View;
import android.widget.Button;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.privania.android.pet.R;
import com.privania.android.pet.views.CleanEditText;

public class ResetPwdActivity$$ViewBinder<T extends ResetPwdActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.et_phone, "field 'phoneEdit'");
    target.phoneEdit = finder.castView(view, R.id.et_phone, "field 'phoneEdit'");
    view = finder.findRequiredView(source, R.id.et_verificode, "field 'verifiCodeEdit'");
    target.verifiCodeEdit = finder.castView(view, R.id.et_verificode, "field 'verifiCodeEdit'");
    view = finder.findRequiredView(source, R.id.et_password, "field 'passwordEdit'");
    target.passwordEdit = finder.castView(view, R.id.et_password, "field 'passwordEdit'");
    // The send-code button is both a field and a click target, so one lookup feeds both the cast
    // and the listener.
    view = finder.findRequiredView(source, R.id.btn_send_verifi_code, "field 'getVerifiCodeButton' and method 'getVerifyCode'");
    target.getVerifiCodeButton = finder.castView(view, R.id.btn_send_verifi_code, "field 'getVerifiCodeButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.getVerifyCode();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_confirm, "method 'clickConfirm'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.clickConfirm();
      }
    });
  }

  /**
   * Call only once the activity no longer uses these fields, since afterwards they are null.
   */
  @Override public void unbind(T target) {
    target.phoneEdit = null;
    target.verifiCodeEdit = null;
    target.passwordEdit = null;
    target.getVerifiCodeButton = null;
  }
}
