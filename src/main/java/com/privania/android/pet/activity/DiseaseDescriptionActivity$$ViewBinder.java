/*
 * Binds the six text views of a DiseaseDescriptionActivity from its layout. Each view is looked up
 * as required, so a missing id fails the bind with the quoted field name, and unbind nulls all six
 * so the target stops referencing the views.
 */
package com.privania.android.pet.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.privania.android.pet.R;

public class DiseaseDescriptionActivity$$ViewBinder<T extends DiseaseDescriptionActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Runs inside ButterKnife.bind(this) in onCreate, so these fields are set before initData writes
   * text into them.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_bingyi, "field 'tvBingyi'");
    target.tvBingyi = finder.castView(view, R.id.tv_bingyi, "field 'tvBingyi'");
    view = finder.findRequiredView(source, R.id.tv_bingyin, "field 'tvBingyin'");
    target.tvBingyin = finder.castView(view, R.id.tv_bingyin, "field 'tvBingyin'");
    view = finder.findRequiredView(source, R.id.tv_zhengzhuan, "field 'tvZhengzhuan'");
    target.tvZhengzhuan = finder.castView(view, R.id.tv_zhengzhuan, "field 'tvZhengzhuan'");
    view = finder.findRequiredView(source, R.id.tv_diagnosis, "field 'tvDiagnosis'");
    target.tvDiagnosis = finder.castView(view, R.id.tv_diagnosis, "field 'tvDiagnosis'");
    view = finder.findRequiredView(source, R.id.tv_treatment, "field 'tvTreatment'");
    target.tvTreatment = finder.castView(view, R.id.tv_treatment, "field 'tvTreatment'");
    view = finder.findRequiredView(source, R.id.tv_prevention, "field 'tvPrevention'");
    target.tvPrevention = finder.castView(view, R.id.tv_prevention, "field 'tvPrevention'");
  }

  /**
   * Leaves all six fields null; they must not be used after unbinding.
   */
  @Override public void unbind(T target) {
    target.tvBingyi = null;
    target.tvBingyin = null;
    target.tvZhengzhuan = null;
    target.tvDiagnosis = null;
    target.tvTreatment = null;
    target.tvPrevention = null;
  }
}
