/*
 * Connects SettingActivity's layout to the activity. bind looks up each required view in the
 * source and stores the cache-size TextView on the target. It also gives each of five rows a click
 * listener that forwards to the matching activity method. unbind clears only the stored field, so
 * the row listeners stay on their views.
 */
package com.privania.android.pet.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.privania.android.pet.R;

public class SettingActivity$$ViewBinder<T extends SettingActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is absent from the source, and the description string
    // names the field or method in that failure.
    view = finder.findRequiredView(source, R.id.tv_cache, "field 'cacheTv'");
    target.cacheTv = finder.castView(view, R.id.tv_cache, "field 'cacheTv'");
    view = finder.findRequiredView(source, R.id.layout_clean_cache, "method 'cleanCache'");
    // Each listener is a debouncing one, so a burst of rapid taps results in a single handler call
    // rather than several.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.cleanCache();
        }
      });
    view = finder.findRequiredView(source, R.id.layout_user_rule, "method 'clickUserRule'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.clickUserRule();
        }
      });
    view = finder.findRequiredView(source, R.id.layout_about_us, "method 'clickAbountUs'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.clickAbountUs();
        }
      });
    view = finder.findRequiredView(source, R.id.layout_privania, "method 'clickPrivania'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.clickPrivania();
        }
      });
    view = finder.findRequiredView(source, R.id.layout_exit, "method 'clickExit'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.clickExit();
        }
      });
  }

  /**
   * Only cacheTv is nulled here, so the target stops holding that view; the click listeners set in
   * bind are left in place.
   */
  @Override public void unbind(T target) {
    target.cacheTv = null;
  }
}
