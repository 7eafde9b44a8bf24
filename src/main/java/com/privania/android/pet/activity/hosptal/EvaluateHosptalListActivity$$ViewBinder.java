/*
 * Looks up the view with id lv_hospital_comment in the given source, casts it to
 * PullToRefreshListView and assigns it to the activity's pullToRefreshListView field, while unbind
 * sets that field back to null.
 */
package com.privania.android.pet.activity.hosptal;

import android.view.View;

import butterknife.ButterKnife;

import com.privania.android.pet.R;
import com.privania.android.pet.pull.PullToRefreshListView;

public class EvaluateHosptalListActivity$$ViewBinder<T extends EvaluateHosptalListActivity>
    implements ButterKnife.ViewBinder<T>
{
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails instead of returning null when the layout lacks this id, and the
    // quoted field text is used in that error message.
    view = (View) finder.findRequiredView(source, R.id.lv_hospital_comment, "field 'pullToRefreshListView'");
    target.pullToRefreshListView = (PullToRefreshListView) finder.castView(view, R.id.lv_hospital_comment, "field 'pullToRefreshListView'");
  }

  @Override
  public void unbind(final T target) {
    target.pullToRefreshListView = null;
  }
}
