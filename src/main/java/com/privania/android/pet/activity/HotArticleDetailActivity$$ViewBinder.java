/*
 * Wires the article detail screen's views and click handlers into the activity. bind looks up each
 * required view in source by its numeric id, casts it into the matching field of target, and
 * attaches debounced click listeners that forward taps to the target's click methods. unbind sets
 * the seven view fields back to null. bind must run before anything reads these fields, and after
 * unbind they can no longer be used.
 */
package com.privania.android.pet.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class HotArticleDetailActivity$$ViewBinder<T extends com.privania.android.pet.activity.HotArticleDetailActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * The description strings name the field or method each id serves, so a missing view is reported
   * by that name rather than by its number alone.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The single local view is reused for each lookup, and every field is assigned from its own
    // lookup before the next one starts.
    view = finder.findRequiredView(source, 2131362048, "field 'webView'");
    target.webView = finder.castView(view, 2131362048, "field 'webView'");
    view = finder.findRequiredView(source, 2131361875, "field 'bar'");
    target.bar = finder.castView(view, 2131361875, "field 'bar'");
    view = finder.findRequiredView(source, 2131362033, "field 'ivFav'");
    target.ivFav = finder.castView(view, 2131362033, "field 'ivFav'");
    view = finder.findRequiredView(source, 2131362035, "field 'ivPraise'");
    target.ivPraise = finder.castView(view, 2131362035, "field 'ivPraise'");
    view = finder.findRequiredView(source, 2131362039, "field 'tvComment'");
    target.tvComment = finder.castView(view, 2131362039, "field 'tvComment'");
    view = finder.findRequiredView(source, 2131362032, "field 'tvFav'");
    target.tvFav = finder.castView(view, 2131362032, "field 'tvFav'");
    view = finder.findRequiredView(source, 2131362037, "field 'tvPraise'");
    target.tvPraise = finder.castView(view, 2131362037, "field 'tvPraise'");
    view = finder.findRequiredView(source, 2131362038, "method 'clickBack'");
    // DebouncingOnClickListener drops repeated taps that arrive in quick succession, so one tap
    // yields one call to the target method. p0 is ignored because each handler takes no arguments.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.clickBack();
      }
    });
    view = finder.findRequiredView(source, 2131362036, "method 'clickShare'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.clickShare();
      }
    });
    view = finder.findRequiredView(source, 2131362034, "method 'clickPraise'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.clickPraise();
      }
    });
    view = finder.findRequiredView(source, 2131362031, "method 'clickFav'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.clickFav();
      }
    });
    view = finder.findRequiredView(source, 2131361863, "method 'clickComment'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.clickComment();
      }
    });
  }

  /**
   * Only the seven view fields are cleared here; the click listeners stay attached to their views.
   */
  @Override public void unbind(T target) {
    target.webView = null;
    target.bar = null;
    target.ivFav = null;
    target.ivPraise = null;
    target.tvComment = null;
    target.tvFav = null;
    target.tvPraise = null;
  }
}
