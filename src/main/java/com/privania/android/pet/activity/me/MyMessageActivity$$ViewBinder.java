package com.privania.android.pet.activity.me;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.privania.android.pet.R;

public class MyMessageActivity$$ViewBinder<T extends MyMessageActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_question, "field 'tvQuestion'");
    target.tvQuestion = (TextView) finder.castView(view, R.id.tv_question, "field 'tvQuestion'");
    view = finder.findRequiredView(source, R.id.tv_forum, "field 'tvForum'");
    target.tvForum = (TextView) finder.castView(view, R.id.tv_forum, "field 'tvForum'");
    view = finder.findRequiredView(source, R.id.left, "field 'left'");
    target.left = view;
    view = finder.findRequiredView(source, R.id.right, "field 'right'");
    target.right = view;
    view = finder.findRequiredView(source, R.id.layout_question_message, "method 'clickQuestionMessageLayout'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.clickQuestionMessageLayout();
      }
    });
    view = finder.findRequiredView(source, R.id.layout_forum_message, "method 'clickForumMessage'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.clickForumMessage();
      }
    });
  }

  @Override public void unbind(T target) {
    target.tvQuestion = null;
    target.tvForum = null;
    target.left = null;
    target.right = null;
  }
}
