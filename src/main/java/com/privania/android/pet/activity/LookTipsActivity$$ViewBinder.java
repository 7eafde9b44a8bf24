/*
 * Binds the layout's grid view into LookTipsActivity's tipsGridview field, failing if that view is
 * missing, and clears the field again on unbind.
 */
package com.privania.android.pet.activity;

import android.view.View;
import android.widget.GridView;

import butterknife.ButterKnife;

import com.privania.android.pet.R;

public class LookTipsActivity$$ViewBinder<T extends LookTipsActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.gridview, "field 'tipsGridview'");
    target.tipsGridview = finder.castView(view, R.id.gridview, "field 'tipsGridview'");
  }

  @Override public void unbind(T target) {
    target.tipsGridview = null;
  }
}
