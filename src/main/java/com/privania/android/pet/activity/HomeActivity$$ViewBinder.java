package com.privania.android.pet.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.privania.android.pet.R;

// Generated code from Butter Knife. Do not modify!
public class HomeActivity$$ViewBinder<T extends com.privania.android.pet.activity.HomeActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Every id bound here uses findRequiredView, so the layout must contain all of them or binding
   * throws.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_dot, "field 'ivDot'");
    target.ivDot = finder.castView(view, R.id.iv_dot, "field 'ivDot'");
    view = finder.findRequiredView(source, R.id.layout_home, "field 'layoutHome' and method 'clickLayoutHome'");
    target.layoutHome = finder.castView(view, R.id.layout_home, "field 'layoutHome'");
    // Butter Knife's debouncing listener drops a click that arrives before the previous click's
    // reset has run on the main thread. This state is shared by all these listeners, so a fast
    // second tap on another tab is ignored.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.clickLayoutHome();
        }
      });
    view = finder.findRequiredView(source, R.id.layout_health, "field 'layoutHealth' and method 'clickLayoutHealth'");
    target.layoutHealth = finder.castView(view, R.id.layout_health, "field 'layoutHealth'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.clickLayoutHealth();
        }
      });
    view = finder.findRequiredView(source, R.id.layout_community, "field 'layoutCommunity' and method 'clickLayoutCommunity'");
    target.layoutCommunity = finder.castView(view, R.id.layout_community, "field 'layoutCommunity'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.clickLayoutCommunity();
        }
      });
    view = finder.findRequiredView(source, R.id.layout_me, "field 'layoutMe' and method 'clickLayoutMe'");
    target.layoutMe = finder.castView(view, R.id.layout_me, "field 'layoutMe'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.clickLayoutMe();
        }
      });
    view = finder.findRequiredView(source, R.id.iv_home, "field 'ivHome'");
    target.ivHome = finder.castView(view, R.id.iv_home, "field 'ivHome'");
    view = finder.findRequiredView(source, R.id.iv_health, "field 'ivHealth'");
    target.ivHealth = finder.castView(view, R.id.iv_health, "field 'ivHealth'");
    view = finder.findRequiredView(source, R.id.iv_community, "field 'ivCommunity'");
    target.ivCommunity = finder.castView(view, R.id.iv_community, "field 'ivCommunity'");
    view = finder.findRequiredView(source, R.id.iv_me, "field 'ivMe'");
    target.ivMe = finder.castView(view, R.id.iv_me, "field 'ivMe'");
    view = finder.findRequiredView(source, R.id.tv_home, "field 'tvHome'");
    target.tvHome = finder.castView(view, R.id.tv_home, "field 'tvHome'");
    view = finder.findRequiredView(source, R.id.tv_health, "field 'tvHealth'");
    target.tvHealth = finder.castView(view, R.id.tv_health, "field 'tvHealth'");
    view = finder.findRequiredView(source, R.id.tv_community, "field 'tvCommunity'");
    target.tvCommunity = finder.castView(view, R.id.tv_community, "field 'tvCommunity'");
    view = finder.findRequiredView(source, R.id.tv_me, "field 'tvMe'");
    target.tvMe = finder.castView(view, R.id.tv_me, "field 'tvMe'");
    view = finder.findRequiredView(source, R.id.tv_newmessage, "field 'tvNewMessage'");
    target.tvNewMessage = finder.castView(view, R.id.tv_newmessage, "field 'tvNewMessage'");
    // The message bar is both a bound field and a click target. Its clickability is toggled at
    // runtime by setNewMessage.
    view = finder.findRequiredView(source, R.id.layout_newmessage, "field 'layoutNewMessage' and method 'clickNewMessageLayout'");
    target.layoutNewMessage = finder.castView(view, R.id.layout_newmessage, "field 'layoutNewMessage'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.clickNewMessageLayout();
        }
      });
    view = finder.findRequiredView(source, R.id.layout_close, "field 'layoutClose' and method 'clickLayoutClose'");
    target.layoutClose = finder.castView(view, R.id.layout_close, "field 'layoutClose'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.clickLayoutClose();
        }
      });
  }

  /**
   * Only clears the field references. Click listeners stay attached to the views, and code that
   * uses these fields after unbinding finds null.
   */
  @Override public void unbind(T target) {
    target.ivDot = null;
    target.layoutHome = null;
    target.layoutHealth = null;
    target.layoutCommunity = null;
    target.layoutMe = null;
    target.ivHome = null;
    target.ivHealth = null;
    target.ivCommunity = null;
    target.ivMe = null;
    target.tvHome = null;
    target.tvHealth = null;
    target.tvCommunity = null;
    target.tvMe = null;
    target.tvNewMessage = null;
    target.layoutNewMessage = null;
    target.layoutClose = null;
  }
}
