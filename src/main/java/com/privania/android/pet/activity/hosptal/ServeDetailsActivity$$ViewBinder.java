/*
 * Binds seven view fields of a ServeDetailsActivity to views found by resource id, and clears
 * those fields again. bind looks each view up in source and casts it to the field's type, and the
 * quoted field text names the failing field in any error; unbind sets the same seven fields back
 * to null.
 */
package com.privania.android.pet.activity.hosptal;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.privania.android.pet.R;
import com.privania.android.pet.views.RateBar;

public class ServeDetailsActivity$$ViewBinder<T extends com.privania.android.pet.activity.hosptal.ServeDetailsActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Every lookup is required, so a layout lacking any of these ids makes ButterKnife throw instead
   * of leaving a null field.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_detail, "field 'detailTv'");
    target.detailTv = finder.castView(view, R.id.tv_detail, "field 'detailTv'");
    view = finder.findRequiredView(source, R.id.tv_fee_standard, "field 'feeStandardTv'");
    target.feeStandardTv = finder.castView(view, R.id.tv_fee_standard, "field 'feeStandardTv'");
    view = finder.findRequiredView(source, R.id.iv_hosptal, "field 'hospitalImg'");
    target.hospitalImg = finder.castView(view, R.id.iv_hosptal, "field 'hospitalImg'");
    view = finder.findRequiredView(source, R.id.tv_name, "field 'nameTv'");
    target.nameTv = finder.castView(view, R.id.tv_name, "field 'nameTv'");
    view = finder.findRequiredView(source, R.id.ratebar, "field 'rateBar'");
    target.rateBar = finder.castView(view, R.id.ratebar, "field 'rateBar'");
    view = finder.findRequiredView(source, R.id.tv_time, "field 'timeTv'");
    target.timeTv = finder.castView(view, R.id.tv_time, "field 'timeTv'");
    view = finder.findRequiredView(source, R.id.layout_content, "field 'layoutContent'");
    target.layoutContent = finder.castView(view, R.id.layout_content, "field 'layoutContent'");
  }

  /**
   * Nulls exactly the fields bind sets, so no bound view stays referenced through the activity
   * after unbinding.
   */
  @Override public void unbind(T target) {
    target.detailTv = null;
    target.feeStandardTv = null;
    target.hospitalImg = null;
    target.nameTv = null;
    target.rateBar = null;
    target.timeTv = null;
    target.layoutContent = null;
  }
}
