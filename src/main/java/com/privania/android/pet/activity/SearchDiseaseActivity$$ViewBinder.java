/*
 * Wires SearchDiseaseActivity to its inflated views. bind casts each required view into its target
 * field, binding the list from listview_disease, and routes debounced clicks on the cancel label
 * and back button to clickCancle and clickBack. unbind nulls the four fields and leaves the
 * listeners in place.
 */
package com.privania.android.pet.activity;

import android.view.View;

import com.privania.android.pet.R;

public class SearchDiseaseActivity$$ViewBinder<T extends com.privania.android.pet.activity.SearchDiseaseActivity> implements butterknife.ButterKnife.ViewBinder<T> {
  @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup throws if the id is missing, and the quoted description says which field or
    // method failed to bind.
    view = finder.findRequiredView(source, R.id.edit_search, "field 'searchEdit'");
    target.searchEdit = finder.castView(view, R.id.edit_search, "field 'searchEdit'");
    // This view is both the tv field and the clickCancle click source, so it is cast and then
    // given a listener.
    view = finder.findRequiredView(source, R.id.tv_search_cancle, "field 'tv' and method 'clickCancle'");
    target.tv = finder.castView(view, R.id.tv_search_cancle, "field 'tv'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View view
        ) {
          target.clickCancle();
        }
      });
    view = finder.findRequiredView(source, R.id.listview_disease, "field 'listView'");
    target.listView = finder.castView(view, R.id.listview_disease, "field 'listView'");
    view = finder.findRequiredView(source, R.id.tv_noresult, "field 'tvNoresult'");
    target.tvNoresult = finder.castView(view, R.id.tv_noresult, "field 'tvNoresult'");
    // The back button is fetched only to attach the clickBack listener; no field keeps it.
    view = finder.findRequiredView(source, R.id.btn_back, "method 'clickBack'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View view
        ) {
          target.clickBack();
        }
      });
  }

  @Override public void unbind(T target) {
    target.searchEdit = null;
    target.tv = null;
    target.listView = null;
    target.tvNoresult = null;
  }
}
