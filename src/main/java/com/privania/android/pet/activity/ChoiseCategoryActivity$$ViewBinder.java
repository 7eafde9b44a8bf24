/*
 * Wires ChoiseCategoryActivity to its layout: bind casts R.id.gridview_category to GridView and
 * stores it in gridCategory. It then sends clicks on R.id.tv_other_category through a debouncing
 * listener to enterOtherCategory. Either lookup fails if its view is absent. unbind clears only
 * gridCategory, because the click target keeps no field.
 */
package com.privania.android.pet.activity;

import android.view.View;
import android.widget.GridView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.privania.android.pet.R;

public class ChoiseCategoryActivity$$ViewBinder<T extends com.privania.android.pet.activity.ChoiseCategoryActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.gridview_category, "field 'gridCategory'");
    target.gridCategory = (GridView) finder.castView(view, R.id.gridview_category, "field 'gridCategory'");
    view = finder.findRequiredView(source, R.id.tv_other_category, "method 'enterOtherCategory'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.enterOtherCategory();
      }
    });
  }

  @Override public void unbind(T target) {
    target.gridCategory = null;
  }
}
