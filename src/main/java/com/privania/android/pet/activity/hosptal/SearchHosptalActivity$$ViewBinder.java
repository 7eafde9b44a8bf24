/*
 * Connects the hospital search screen's layout to its activity. bind finds each required view in
 * source by resource id, casts it to the matching field's type and stores it on the target, then
 * attaches click listeners that forward to the target's handler methods. unbind clears the same
 * eleven view fields again. The activity calls ButterKnife.bind(this) right after setContentView,
 * so every field is filled before the rest of onCreate uses it.
 */
package com.privania.android.pet.activity.hosptal;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.privania.android.pet.R;

public class SearchHosptalActivity$$ViewBinder<T extends SearchHosptalActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an error naming the quoted field when the id is missing from the
    // layout, so a renamed or removed id shows up at bind time rather than as a null field later.
    view = finder.findRequiredView(source, R.id.layout_content, "field 'layoutContent'");
    target.layoutContent = finder.castView(view, R.id.layout_content, "field 'layoutContent'");
    view = finder.findRequiredView(source, R.id.edit_search, "field 'searchEdit'");
    target.searchEdit = finder.castView(view, R.id.edit_search, "field 'searchEdit'");
    // This view is both stored in a field and given a click listener, which is why its description
    // names the field and the method together.
    view = finder.findRequiredView(source, R.id.tv_search_cancle, "field 'tvSearchCancle' and method 'clickSearchOrCancle'");
    target.tvSearchCancle = finder.castView(view, R.id.tv_search_cancle, "field 'tvSearchCancle'");
    // The debouncing listener drops a second click that arrives before the first has been
    // dispatched, so a quick double tap does not run the handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickSearchOrCancle();
      }
    });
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
    // The back button and the three condition rows get only listeners and no field, which is why
    // unbind leaves them alone.
    view = finder.findRequiredView(source, R.id.btn_back, "method 'clickBack'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickBack();
      }
    });
    view = finder.findRequiredView(source, R.id.layout_city, "method 'clickChoiseCity'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickChoiseCity();
      }
    });
    view = finder.findRequiredView(source, R.id.layout_area, "method 'clickChoiseArea'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickChoiseArea();
      }
    });
    view = finder.findRequiredView(source, R.id.layout_sort, "method 'clickChoiseSort'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickChoiseSort();
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Only the field references are cleared; listeners already set on the views stay attached.
    target.layoutContent = null;
    target.searchEdit = null;
    target.tvSearchCancle = null;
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
