/*
 * Binds the comment screen's photo grid, character counter and message field into the activity's
 * fields by id, with findRequiredView failing when a view is absent. unbind clears the same three
 * fields.
 */
package com.privania.android.pet.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.privania.android.pet.R;

public class PublishArticleCommentActivity$$ViewBinder<T extends com.privania.android.pet.activity.PublishArticleCommentActivity> implements ButterKnife.ViewBinder<T> {

  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.gridview_photos, "field 'photosGridview'");
    target.photosGridview = finder.castView(view, R.id.gridview_photos, "field 'photosGridview'");
    view = finder.findRequiredView(source, R.id.tv_count, "field 'tvCount'");
    target.tvCount = finder.castView(view, R.id.tv_count, "field 'tvCount'");
    view = finder.findRequiredView(source, R.id.edit, "field 'editMessage'");
    target.editMessage = finder.castView(view, R.id.edit, "field 'editMessage'");
  }

  /**
   * Nulls all three fields so the activity keeps no references to the views after unbinding.
   */
  @Override public void unbind(T target) {
    target.photosGridview = null;
    target.tvCount = null;
    target.editMessage = null;
  }
}
