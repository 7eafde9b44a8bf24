/*
 * Binds OtherCategoryActivity's views. bind looks up three required views by id and stores them in
 * the target's fields, and wires the search box so each click calls clickSearchCategory through a
 * debouncing listener. unbind clears those three fields.
 */
package com.privania.android.pet.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.privania.android.pet.R;

public class OtherCategoryActivity$$ViewBinder<T extends com.privania.android.pet.activity.OtherCategoryActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.listView, "field 'listView'");
    target.listView = finder.castView(view, R.id.listView, "field 'listView'");
    view = finder.findRequiredView(source, R.id.tv_show, "field 'tvShow'");
    target.tvShow = finder.castView(view, R.id.tv_show, "field 'tvShow'");
    view = finder.findRequiredView(source, R.id.layout_abc, "field 'layoutAbc'");
    target.layoutAbc = finder.castView(view, R.id.layout_abc, "field 'layoutAbc'");
    // The search box is looked up only to attach the click and is kept in no field, so unbind has
    // nothing of it to clear.
    view = finder.findRequiredView(source, R.id.edit_search, "method 'clickSearchCategory'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.clickSearchCategory();
        }
      });
  }

  @Override public void unbind(T target) {
    target.listView = null;
    target.tvShow = null;
    target.layoutAbc = null;
  }
}
