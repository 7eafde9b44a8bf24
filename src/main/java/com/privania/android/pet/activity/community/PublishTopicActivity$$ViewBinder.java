/*
 * Binds a PublishTopicActivity to its layout for ButterKnife: bind looks up three required views
 * by id, stores them cast to their declared types in the target's fields, and attaches debounced
 * click listeners that call clickTakePhoto and clickTakeCamera.
 */
package com.privania.android.pet.activity.community;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.privania.android.pet.R;

public class PublishTopicActivity$$ViewBinder<T extends PublishTopicActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is not found in the source; the quoted text names the
    // field or method in that failure message.
    view = finder.findRequiredView(source, R.id.layout_topic_content, "field 'layoutContent'");
    target.layoutContent = finder.castView(view, R.id.layout_topic_content, "field 'layoutContent'");
    view = finder.findRequiredView(source, R.id.edit_title, "field 'editTitle'");
    target.editTitle = finder.castView(view, R.id.edit_title, "field 'editTitle'");
    view = finder.findRequiredView(source, R.id.edit_content, "field 'editFirstContent'");
    target.editFirstContent = finder.castView(view, R.id.edit_content, "field 'editFirstContent'");
    view = finder.findRequiredView(source, R.id.layout_take_photo, "method 'clickTakePhoto'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.clickTakePhoto();
        }
      });
    view = finder.findRequiredView(source, R.id.layout_take_camera, "method 'clickTakeCamera'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.clickTakeCamera();
        }
      });
  }

  /**
   * Only the three field references are cleared; the click listeners set in bind stay on their
   * views.
   */
  @Override public void unbind(T target) {
    target.layoutContent = null;
    target.editTitle = null;
    target.editFirstContent = null;
  }
}
