/*
 * Connects LoginActivity's layout to its fields and handlers. bind looks up the phone and password
 * edit texts by id and assigns them to the target's fields, then puts click listeners on the
 * forgot-password text and the login button that call the target's handlers. unbind clears the two
 * field references and leaves the listeners on the views.
 */
package com.privania.android.pet.activity;

import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.privania.android.pet.R;

public class LoginActivity$$ViewBinder<T extends com.privania.android.pet.activity.LoginActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws with the given description if the layout has no view with this id,
    // so a missing id fails here and not later.
    view = finder.findRequiredView(source, R.id.et_phone, "field 'phoneEdit'");
    target.phoneEdit = finder.castView(view, R.id.et_phone, "field 'phoneEdit'");
    view = finder.findRequiredView(source, R.id.et_password, "field 'passwordEdit'");
    target.passwordEdit = finder.castView(view, R.id.et_password, "field 'passwordEdit'");
    view = finder.findRequiredView(source, R.id.tv_forget_password, "method 'clickForgetPwd'");
    // DebouncingOnClickListener drops clicks that follow one another too closely, so a double tap
    // calls the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.clickForgetPwd();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_login, "method 'clickLogin'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.clickLogin();
      }
    });
  }

  @Override public void unbind(T target) {
    target.phoneEdit = null;
    target.passwordEdit = null;
  }
}
