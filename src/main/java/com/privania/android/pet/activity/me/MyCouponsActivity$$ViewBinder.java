package com.privania.android.pet.activity.me;

import android.view.View;

import butterknife.ButterKnife;

import com.privania.android.pet.R;
import com.privania.android.pet.pull.PullToRefreshListView;

public class MyCouponsActivity$$ViewBinder<T extends MyCouponsActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.lv_coupons, "field 'listView'");
    target.listView = (PullToRefreshListView) finder.castView(view, R.id.lv_coupons, "field 'listView'");
  }

  @Override public void unbind(T target) {
    target.listView = null;
  }
}
