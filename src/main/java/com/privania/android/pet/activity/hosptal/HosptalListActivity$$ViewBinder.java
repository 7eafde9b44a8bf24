/*
 * Connects HosptalListActivity to its layout. bind looks up each required view by id, casts it
 * into the matching activity field, and attaches click listeners to the three condition headers so
 * that each one calls the activity's chooser method. unbind clears the stored view fields again.
 * bind must run before the activity touches any of these fields.
 */
package com.privania.android.pet.activity.hosptal;

import android.view.View;

import butterknife.ButterKnife;

import com.privania.android.pet.R;

public class HosptalListActivity$$ViewBinder<T extends com.privania.android.pet.activity.hosptal.HosptalListActivity> implements ButterKnife.ViewBinder<T> {

  @Override
  public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is absent from the inflated layout, and the quoted field
    // name goes into that failure message, so every id listed here must exist in the layout.
    view = finder.findRequiredView(source, R.id.lv_hospital, "field 'listView'");
    target.listView = finder.castView(view, R.id.lv_hospital, "field 'listView'");
    view = finder.findRequiredView(source, R.id.layout_condition, "field 'layoutCondition'");
    target.layoutCondition = finder.castView(view, R.id.layout_condition, "field 'layoutCondition'");
    view = finder.findRequiredView(source, R.id.tv_city, "field 'tvCity'");
    target.tvCity = finder.castView(view, R.id.tv_city, "field 'tvCity'");
    view = finder.findRequiredView(source, R.id.tv_area, "field 'tvArea'");
    target.tvArea = finder.castView(view, R.id.tv_area, "field 'tvArea'");
    view = finder.findRequiredView(source, R.id.tv_sort, "field 'tvSort'");
    target.tvSort = finder.castView(view, R.id.tv_sort, "field 'tvSort'");
    view = finder.findRequiredView(source, R.id.iv_arrow1, "field 'arrow1'");
    target.arrow1 = finder.castView(view, R.id.iv_arrow1, "field 'arrow1'");
    view = finder.findRequiredView(source, R.id.iv_arrow2, "field 'arrow2'");
    target.arrow2 = finder.castView(view, R.id.iv_arrow2, "field 'arrow2'");
    view = finder.findRequiredView(source, R.id.iv_arrow3, "field 'arrow3'");
    target.arrow3 = finder.castView(view, R.id.iv_arrow3, "field 'arrow3'");
    // The three header rows are looked up only to attach listeners and are not stored on the
    // target. DebouncingOnClickListener ignores rapid repeat clicks, so a quick double tap opens
    // the chooser once.
    view = finder.findRequiredView(source, R.id.layout_city, "method 'clickChoiseCity'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View p0
        ) {
          target.clickChoiseCity();
        }
      });
    view = finder.findRequiredView(source, R.id.layout_area, "method 'clickChoiseArea'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View p0
        ) {
          target.clickChoiseArea();
        }
      });
    view = finder.findRequiredView(source, R.id.layout_sort, "method 'clickChoiseSort'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View p0
        ) {
          target.clickChoiseSort();
        }
      });
  }

  @Override
  public void unbind(T target) {
    // Only the eight stored view fields are nulled; the listeners set in bind stay attached to
    // their views.
    target.listView = null;
    target.layoutCondition = null;
    target.tvCity = null;
    target.tvArea = null;
    target.tvSort = null;
    target.arrow1 = null;
    target.arrow2 = null;
    target.arrow3 = null;
  }
}
