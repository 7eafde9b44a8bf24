/*
 * Wires TopicDetailsActivity's views once its layout is set. bind looks up three required views by
 * id, casts them into the activity's ivPraise, tvComment and tvPraise fields, and puts click
 * listeners on the comment and praise layouts that call clickComment and clickPraise. unbind
 * clears the three fields but leaves the listeners on their views.
 */
package com.privania.android.pet.activity.community;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.privania.android.pet.R;

public class TopicDetailsActivity$$ViewBinder<T extends TopicDetailsActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted field or method text when the id is absent from the
    // source, so each listed id has to exist in the activity's layout.
    view = (View) finder.findRequiredView(source, R.id.iv_praise, "field 'ivPraise'");
    target.ivPraise = (ImageView) finder.castView(view, R.id.iv_praise, "field 'ivPraise'");
    view = (View) finder.findRequiredView(source, R.id.tv_reply, "field 'tvComment'");
    target.tvComment = (TextView) finder.castView(view, R.id.tv_reply, "field 'tvComment'");
    view = (View) finder.findRequiredView(source, R.id.tv_praise, "field 'tvPraise'");
    target.tvPraise = (TextView) finder.castView(view, R.id.tv_praise, "field 'tvPraise'");
    view = (View) finder.findRequiredView(source, R.id.layout_comment, "method 'clickComment'");
    // DebouncingOnClickListener ignores a click that follows another too quickly, so a double tap
    // can't open two screens or send two praise requests.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.clickComment();
        }
      });
    view = (View) finder.findRequiredView(source, R.id.layout_praise, "method 'clickPraise'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.clickPraise();
        }
      });
  }

  @Override public void unbind(T target) {
    target.ivPraise = null;
    target.tvComment = null;
    target.tvPraise = null;
  }
}
