/*
 * Binds a TipListActivity's four annotated view fields to the views with matching ids in the given
 * source and sends back-button clicks to clickBack; unbind clears those fields again.
 */
package com.privania.android.pet.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.privania.android.pet.R;

public class TipListActivity$$ViewBinder<T extends com.privania.android.pet.activity.TipListActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted field description when the id is absent, and castView
    // then casts the view to the field's declared type.
    view = finder.findRequiredView(source, R.id.listview, "field 'listView'");
    target.listView = finder.castView(view, R.id.listview, "field 'listView'");
    view = finder.findRequiredView(source, R.id.tv_special, "field 'tvSpecial'");
    target.tvSpecial = finder.castView(view, R.id.tv_special, "field 'tvSpecial'");
    view = finder.findRequiredView(source, R.id.tv_description, "field 'tvDescription'");
    target.tvDescription = finder.castView(view, R.id.tv_description, "field 'tvDescription'");
    view = finder.findRequiredView(source, R.id.iv_special_cover, "field 'ivCover'");
    target.ivCover = finder.castView(view, R.id.iv_special_cover, "field 'ivCover'");
    view = finder.findRequiredView(source, R.id.iv_back, "method 'clickBack'");
    // The ButterKnife debouncing listener filters out rapid repeated clicks, so clickBack is not
    // run twice for a double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.clickBack();
      }
    });
  }

  /**
   * Only the view fields are cleared; the click listener set in bind stays attached to the back
   * view.
   */
  @Override public void unbind(T target) {
    target.listView = null;
    target.tvSpecial = null;
    target.tvDescription = null;
    target.ivCover = null;
  }
}
