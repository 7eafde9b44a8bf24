/*
 * Connects the comment layout to ArticleCommentActivity: bind looks up R.id.layout_comment,
 * failing if it is absent, and routes its clicks through a debouncing listener to clickComment.
 * unbind has nothing to release because no field is set.
 */
package com.privania.android.pet.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.privania.android.pet.R;

public class ArticleCommentActivity$$ViewBinder<T extends com.privania.android.pet.activity.ArticleCommentActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.layout_comment, "method 'clickComment'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.clickComment();
      }
    });
  }

  @Override public void unbind(T target) {
  }
}
