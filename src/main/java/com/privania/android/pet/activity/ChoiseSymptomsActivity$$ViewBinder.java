/*
 * Copies views from a layout into the four view fields of a ChoiseSymptomsActivity, and clears
 * them again on unbind. ButterKnife.bind on the activity leads here, so the activity's fields can
 * be used only after binding. Each lookup is required, so a missing id makes bind fail with the
 * quoted field name in its message.
 */
package com.privania.android.pet.activity;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.privania.android.pet.R;
import com.privania.android.pet.views.ScrollGridView;
import com.privania.android.pet.views.SrollListView;

public class ChoiseSymptomsActivity$$ViewBinder<T extends ChoiseSymptomsActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.gridview, "field 'symtomsGridview'");
    target.symtomsGridview = finder.castView(view, R.id.gridview, "field 'symtomsGridview'");
    view = finder.findRequiredView(source, R.id.layout_question_title, "field 'layoutQuestionTitle'");
    target.layoutQuestionTitle = finder.castView(view, R.id.layout_question_title, "field 'layoutQuestionTitle'");
    view = finder.findRequiredView(source, R.id.listview_question, "field 'listviewQuestion'");
    target.listviewQuestion = finder.castView(view, R.id.listview_question, "field 'listviewQuestion'");
    view = finder.findRequiredView(source, R.id.layout_all, "field 'layoutAll'");
    target.layoutAll = finder.castView(view, R.id.layout_all, "field 'layoutAll'");
  }

  /**
   * Drops the view references so the target no longer holds the layout's views after unbinding.
   */
  @Override public void unbind(T target) {
    target.symtomsGridview = null;
    target.layoutQuestionTitle = null;
    target.listviewQuestion = null;
    target.layoutAll = null;
  }
}
