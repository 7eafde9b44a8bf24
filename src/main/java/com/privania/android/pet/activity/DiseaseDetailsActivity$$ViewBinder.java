/*
 * Binds DiseaseDetailsActivity to its inflated layout. bind looks up each required view by id,
 * casts it to the type of its field and stores it on the target. It then attaches click listeners
 * that call the activity's three click methods. unbind clears only the twelve view fields, so the
 * three click listeners stay on their views.
 */
package com.privania.android.pet.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.privania.android.pet.R;

public class DiseaseDetailsActivity$$ViewBinder<T extends com.privania.android.pet.activity.DiseaseDetailsActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * source is the root the finder searches. For the activity it is the activity itself, because
   * the activity calls ButterKnife.bind(this). findRequiredView fails with an error that quotes
   * the description string when the id is absent. castView fails when the view is not of the
   * field's type. So a layout that lacks any of these ids, or has the wrong view class for one,
   * breaks at bind time rather than later.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tv_title, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.tv_category, "field 'tvCategory'");
    target.tvCategory = finder.castView(view, R.id.tv_category, "field 'tvCategory'");
    view = finder.findRequiredView(source, R.id.tv_treatment, "field 'tvTreatment'");
    target.tvTreatment = finder.castView(view, R.id.tv_treatment, "field 'tvTreatment'");
    view = finder.findRequiredView(source, R.id.tv_intro, "field 'tvIntro'");
    target.tvIntro = finder.castView(view, R.id.tv_intro, "field 'tvIntro'");
    view = finder.findRequiredView(source, R.id.tag_layout, "field 'tagLayout'");
    target.tagLayout = finder.castView(view, R.id.tag_layout, "field 'tagLayout'");
    view = finder.findRequiredView(source, R.id.layout_all, "field 'layoutAll'");
    target.layoutAll = finder.castView(view, R.id.layout_all, "field 'layoutAll'");
    view = finder.findRequiredView(source, R.id.lv_medicines, "field 'listviewMedicines'");
    target.listviewMedicines = finder.castView(view, R.id.lv_medicines, "field 'listviewMedicines'");
    view = finder.findRequiredView(source, R.id.layout_medicine_title, "field 'layoutMedicineTitle'");
    target.layoutMedicineTitle = finder.castView(view, R.id.layout_medicine_title, "field 'layoutMedicineTitle'");
    view = finder.findRequiredView(source, R.id.layout_maintain_title, "field 'layoutMaintainTitle'");
    target.layoutMaintainTitle = finder.castView(view, R.id.layout_maintain_title, "field 'layoutMaintainTitle'");
    view = finder.findRequiredView(source, R.id.lv_maintains, "field 'listviewMaintains'");
    target.listviewMaintains = finder.castView(view, R.id.lv_maintains, "field 'listviewMaintains'");
    view = finder.findRequiredView(source, R.id.layout_question_title, "field 'layoutQuestionTitle'");
    target.layoutQuestionTitle = finder.castView(view, R.id.layout_question_title, "field 'layoutQuestionTitle'");
    view = finder.findRequiredView(source, R.id.listview_question, "field 'listviewQuestion'");
    target.listviewQuestion = finder.castView(view, R.id.listview_question, "field 'listviewQuestion'");
    // Here the description names a method, because this view is found only to receive a click
    // handler and is not stored on the target. The string is used only in the error message.
    view = finder.findRequiredView(source, R.id.layout_question, "method 'clickCreateQuestion'");
    // DebouncingOnClickListener ignores further debounced clicks until the main thread's next
    // frame. A quick double tap therefore opens the question screen only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
          android.view.View p0
      ) {
        target.clickCreateQuestion();
      }
    });
    view = finder.findRequiredView(source, R.id.layout_hospital, "method 'clickFindHospital'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
          android.view.View p0
      ) {
        target.clickFindHospital();
      }
    });
    view = finder.findRequiredView(source, R.id.layout_disease, "method 'clickDiseaseLayout'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
          android.view.View p0
      ) {
        target.clickDiseaseLayout();
      }
    });
  }

  /**
   * Only the twelve field references are cleared, so the activity stops holding the views. The
   * listeners set in bind are not removed and still point at the target.
   */
  @Override public void unbind(T target) {
    target.tvTitle = null;
    target.tvCategory = null;
    target.tvTreatment = null;
    target.tvIntro = null;
    target.tagLayout = null;
    target.layoutAll = null;
    target.listviewMedicines = null;
    target.layoutMedicineTitle = null;
    target.layoutMaintainTitle = null;
    target.listviewMaintains = null;
    target.layoutQuestionTitle = null;
    target.listviewQuestion = null;
  }
}
