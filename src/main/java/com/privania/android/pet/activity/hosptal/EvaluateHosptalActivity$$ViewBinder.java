/*
 * Connects the eight view fields of an EvaluateHosptalActivity to the views in its layout, and
 * detaches them again. bind finds each view by id through the finder and casts it to the field's
 * type. unbind clears the same eight fields.
 */
package com.privania.android.pet.activity.hosptal;

import android.view.View;

import butterknife.ButterKnife;

import com.privania.android.pet.R;

public class EvaluateHosptalActivity$$ViewBinder<T extends com.privania.android.pet.activity.hosptal.EvaluateHosptalActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView requires each id to exist in source. The quoted field name is passed to the
    // finder for its error text, so a renamed field or id must be changed in both places.
    view = finder.findRequiredView(source, R.id.rb_evaluate, "field 'evaluateBar'");
    target.evaluateBar = finder.castView(view, R.id.rb_evaluate, "field 'evaluateBar'");
    view = finder.findRequiredView(source, R.id.tv_name, "field 'hospitalName'");
    target.hospitalName = finder.castView(view, R.id.tv_name, "field 'hospitalName'");
    view = finder.findRequiredView(source, R.id.ratebar, "field 'hospitalEvaluation'");
    target.hospitalEvaluation = finder.castView(view, R.id.ratebar, "field 'hospitalEvaluation'");
    view = finder.findRequiredView(source, R.id.tv_time, "field 'openTimeTv'");
    target.openTimeTv = finder.castView(view, R.id.tv_time, "field 'openTimeTv'");
    view = finder.findRequiredView(source, R.id.iv_hosptal, "field 'hospitalImg'");
    target.hospitalImg = finder.castView(view, R.id.iv_hosptal, "field 'hospitalImg'");
    view = finder.findRequiredView(source, R.id.gridview_photos, "field 'photosGridview'");
    target.photosGridview = finder.castView(view, R.id.gridview_photos, "field 'photosGridview'");
    view = finder.findRequiredView(source, R.id.tv_count, "field 'tvCount'");
    target.tvCount = finder.castView(view, R.id.tv_count, "field 'tvCount'");
    view = finder.findRequiredView(source, R.id.edit, "field 'editMessage'");
    target.editMessage = finder.castView(view, R.id.edit, "field 'editMessage'");
  }

  @Override
  public void unbind(T target) {
    // Nulling every bound field stops the activity from holding its views after unbinding, so it
    // must match the fields set in bind.
    target.evaluateBar = null;
    target.hospitalName = null;
    target.hospitalEvaluation = null;
    target.openTimeTv = null;
    target.hospitalImg = null;
    target.photosGridview = null;
    target.tvCount = null;
    target.editMessage = null;
  }
}
