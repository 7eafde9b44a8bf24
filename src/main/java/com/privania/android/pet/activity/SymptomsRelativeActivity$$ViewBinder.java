/*
 * Connects SymptomsRelativeActivity's five view fields and three click handlers to the views of
 * its layout. bind finds each view by id, casts it into the matching field, and wraps each handler
 * call in a debouncing click listener. unbind sets only the five fields back to null and leaves
 * the listeners on the views.
 */
package com.privania.android.pet.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.privania.android.pet.R;

public class SymptomsRelativeActivity$$ViewBinder<T extends SymptomsRelativeActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws if the id is missing from source, and the quoted text names the
    // field in that error, so every id here must exist in the layout.
    view = finder.findRequiredView(source, R.id.lv_result, "field 'listView'");
    target.listView = finder.castView(view, R.id.lv_result, "field 'listView'");
    view = finder.findRequiredView(source, R.id.layout_all, "field 'layoutAll'");
    target.layoutAll = finder.castView(view, R.id.layout_all, "field 'layoutAll'");
    view = finder.findRequiredView(source, R.id.layout_question_title, "field 'layoutQuestionTitle'");
    target.layoutQuestionTitle = finder.castView(view, R.id.layout_question_title, "field 'layoutQuestionTitle'");
    view = finder.findRequiredView(source, R.id.listview_question, "field 'listviewQuestion'");
    target.listviewQuestion = finder.castView(view, R.id.listview_question, "field 'listviewQuestion'");
    view = finder.findRequiredView(source, R.id.tag_layout, "field 'tagLayout'");
    target.tagLayout = finder.castView(view, R.id.tag_layout, "field 'tagLayout'");
    view = finder.findRequiredView(source, R.id.layout_hospital, "method 'clickFindHospital'");
    // The debouncing listener drops further clicks that arrive before the current click has been
    // posted through, so a double tap calls clickFindHospital only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.clickFindHospital();
      }
    });
    view = finder.findRequiredView(source, R.id.layout_question, "method 'clickCreateQuestion'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.clickCreateQuestion();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_confirm, "method 'clickConfirm'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.clickConfirm();
      }
    });
  }

  /**
   * Only the field references are cleared; the three click listeners set in bind stay attached to
   * their views.
   */
  @Override public void unbind(T target) {
    target.listView = null;
    target.layoutAll = null;
    target.layoutQuestionTitle = null;
    target.listviewQuestion = null;
    target.tagLayout = null;
  }
}
