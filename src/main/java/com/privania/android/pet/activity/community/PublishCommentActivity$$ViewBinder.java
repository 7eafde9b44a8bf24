/*
 * Binds the comment screen's photo grid, character counter and message box into the activity's
 * fields by resource id, and clears them on unbind. findRequiredView fails when a view is missing
 * and castView checks its type, each naming the field in its message.
 */
package com.privania.android.pet.activity.community;

import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.privania.android.pet.R;

public class PublishCommentActivity$$ViewBinder<T extends com.privania.android.pet.activity.community.PublishCommentActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.gridview_photos, "field 'photosGridview'");
    target.photosGridview = (GridView) finder.castView(view, R.id.gridview_photos, "field 'photosGridview'");
    view = finder.findRequiredView(source, R.id.tv_count, "field 'tvCount'");
    target.tvCount = (TextView) finder.castView(view, R.id.tv_count, "field 'tvCount'");
    view = finder.findRequiredView(source, R.id.edit, "field 'editMessage'");
    target.editMessage = (EditText) finder.castView(view, R.id.edit, "field 'editMessage'");
  }

  /**
   * Nulls the three fields so the activity no longer holds the views after unbinding.
   */
  @Override public void unbind(T target) {
    target.photosGridview = null;
    target.tvCount = null;
    target.editMessage = null;
  }
}
