/*
 * Binds the search screen's views to the activity: bind looks up each view by id in the source,
 * casts it to the field's type and stores it in the matching SearchActivity field. It also
 * attaches debounced click listeners that call clickSearchOrCancle, clickBack and
 * clearSearchHistory. unbind later sets the same view fields back to null. The description string
 * passed with each lookup names the field or method, so a failed lookup or cast reports which
 * binding broke.
 */
package com.privania.android.pet.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.privania.android.pet.R;

public class SearchActivity$$ViewBinder<T extends SearchActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each id here is required: findRequiredView throws when the view is absent from the layout, so
   * bind fails as soon as the layout lacks one of these ids.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.progress_bar, "field 'progressBar'");
    target.progressBar = finder.castView(view, R.id.progress_bar, "field 'progressBar'");
    view = finder.findRequiredView(source, R.id.listview_disease, "field 'listviewDisease'");
    target.listviewDisease = finder.castView(view, R.id.listview_disease, "field 'listviewDisease'");
    view = finder.findRequiredView(source, R.id.listview_medicine, "field 'listviewMedicine'");
    target.listviewMedicine = finder.castView(view, R.id.listview_medicine, "field 'listviewMedicine'");
    view = finder.findRequiredView(source, R.id.listview_question, "field 'listviewQuestion'");
    target.listviewQuestion = finder.castView(view, R.id.listview_question, "field 'listviewQuestion'");
    view = finder.findRequiredView(source, R.id.layout_disease_title, "field 'layoutDiseaseTitle'");
    target.layoutDiseaseTitle = finder.castView(view, R.id.layout_disease_title, "field 'layoutDiseaseTitle'");
    view = finder.findRequiredView(source, R.id.layout_medicine_title, "field 'layoutMedicineTitle'");
    target.layoutMedicineTitle = finder.castView(view, R.id.layout_medicine_title, "field 'layoutMedicineTitle'");
    view = finder.findRequiredView(source, R.id.layout_question_title, "field 'layoutQuestionTitle'");
    target.layoutQuestionTitle = finder.castView(view, R.id.layout_question_title, "field 'layoutQuestionTitle'");
    view = finder.findRequiredView(source, R.id.edit_search, "field 'searchEdit'");
    target.searchEdit = finder.castView(view, R.id.edit_search, "field 'searchEdit'");
    // The search/cancel text view serves both as a field and as a click target, so one lookup
    // feeds the cast and the listener, and the description names both.
    view = finder.findRequiredView(source, R.id.tv_search_cancle, "field 'tv' and method 'clickSearchOrCancle'");
    target.tv = finder.castView(view, R.id.tv_search_cancle, "field 'tv'");
    // DebouncingOnClickListener drops a repeated click that arrives before the main thread has
    // processed the first one, so a double tap runs the activity method once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.clickSearchOrCancle();
      }
    });
    view = finder.findRequiredView(source, R.id.scrollview, "field 'scrollView'");
    target.scrollView = finder.castView(view, R.id.scrollview, "field 'scrollView'");
    view = finder.findRequiredView(source, R.id.tv_noresult, "field 'tvNoresult'");
    target.tvNoresult = finder.castView(view, R.id.tv_noresult, "field 'tvNoresult'");
    view = finder.findRequiredView(source, R.id.flowlayout_history, "field 'historyFlowlayout'");
    target.historyFlowlayout = finder.castView(view, R.id.flowlayout_history, "field 'historyFlowlayout'");
    view = finder.findRequiredView(source, R.id.layout_history, "field 'historyLayout'");
    target.historyLayout = finder.castView(view, R.id.layout_history, "field 'historyLayout'");
    view = finder.findRequiredView(source, R.id.flowlayout_hot, "field 'hotFlowlayout'");
    target.hotFlowlayout = finder.castView(view, R.id.flowlayout_hot, "field 'hotFlowlayout'");
    view = finder.findRequiredView(source, R.id.layout_hot, "field 'hotLayout'");
    target.hotLayout = finder.castView(view, R.id.layout_hot, "field 'hotLayout'");
    view = finder.findRequiredView(source, R.id.layout_lables, "field 'lablesLayout'");
    target.lablesLayout = finder.castView(view, R.id.layout_lables, "field 'lablesLayout'");
    // The back button and the clear text view have no fields; they are looked up only to attach
    // their listeners.
    view = finder.findRequiredView(source, R.id.btn_back, "method 'clickBack'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.clickBack();
      }
    });
    view = finder.findRequiredView(source, R.id.tv_clear, "method 'clearSearchHistory'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.clearSearchHistory();
      }
    });
  }

  /**
   * Only fields are cleared here; the click listeners stay on the views and still hold the target.
   */
  @Override public void unbind(T target) {
    target.progressBar = null;
    target.listviewDisease = null;
    target.listviewMedicine = null;
    target.listviewQuestion = null;
    target.layoutDiseaseTitle = null;
    target.layoutMedicineTitle = null;
    target.layoutQuestionTitle = null;
    target.searchEdit = null;
    target.tv = null;
    target.scrollView = null;
    target.tvNoresult = null;
    target.historyFlowlayout = null;
    target.historyLayout = null;
    target.hotFlowlayout = null;
    target.hotLayout = null;
    target.lablesLayout = null;
  }
}
