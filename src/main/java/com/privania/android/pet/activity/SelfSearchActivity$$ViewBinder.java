/*
 * Connects eleven symptom buttons in SelfSearchActivity's layout to its click methods. bind looks
 * up each button by id with findRequiredView, which throws if the layout lacks it and names the
 * method in its message. It then attaches a DebouncingOnClickListener that calls the matching
 * target method. Each id maps to exactly one method, so R.id.btn_mouth leads to clickMonth.
 * Nothing is stored on the target, which is why unbind has nothing to clear.
 */
package com.privania.android.pet.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.privania.android.pet.R;

public class SelfSearchActivity$$ViewBinder<T extends SelfSearchActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // view is reused for each button in turn; each listener captures the final target, so every
    // call reaches the activity that was bound.
    View view;
    view = finder.findRequiredView(source, R.id.btn_erhoubi, "method 'clickErhoubi'");
    // The debouncing listener drops clicks that arrive before the previous one has been handled,
    // so one quick double tap calls the method once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.clickErhoubi();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_mouth, "method 'clickMonth'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.clickMonth();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_xiongfu, "method 'clickXiongfu'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.clickXiongfu();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_shengzhiminiao, "method 'clickShengzhiminiao'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.clickShengzhiminiao();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_xingweiyichang, "method 'clickXingweiyichang'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.clickXingweiyichang();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_eye, "method 'clickEye'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.clickEye();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_jingshenyichang, "method 'clickJingshenyichang'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.clickJingshenyichang();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_skin, "method 'clickSkin'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.clickSkin();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_tizhi, "method 'clickTizhi'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.clickTizhi();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_paixie, "method 'clickPaixie'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.clickPaixie();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_sizhiguanjie, "method 'clickSizhiguanjie'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.clickSizhiguanjie();
      }
    });
  }

  /**
   * Left empty because bind stores no views or state on the target; the listeners stay on the
   * views themselves.
   */
  @Override public void unbind(T target) {
  }
}
