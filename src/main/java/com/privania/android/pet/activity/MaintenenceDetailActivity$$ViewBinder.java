/*
 * Connects MaintenenceDetailActivity's web view, progress bar and favourite icon to their views.
 * It routes clicks on the back button, the share area and the favourite area to clickBack,
 * clickShare and clickFav.
 */
package com.privania.android.pet.activity;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.privania.android.pet.R;

public class MaintenenceDetailActivity$$ViewBinder<T extends MaintenenceDetailActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.webview, "field 'webView'");
    target.webView = finder.castView(view, R.id.webview, "field 'webView'");
    view = finder.findRequiredView(source, R.id.bar, "field 'bar'");
    target.bar = finder.castView(view, R.id.bar, "field 'bar'");
    view = finder.findRequiredView(source, R.id.iv_fav, "field 'ivFav'");
    target.ivFav = finder.castView(view, R.id.iv_fav, "field 'ivFav'");
    view = finder.findRequiredView(source, R.id.iv_back, "method 'clickBack'");
    // After a click, the debouncing listener ignores further clicks on any such listener until a
    // re-enable message posted to the main thread runs, so a double tap does not run the handler
    // twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickBack();
      }
    });
    view = finder.findRequiredView(source, R.id.layout_share, "method 'clickShare'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickShare();
      }
    });
    view = finder.findRequiredView(source, R.id.layout_fav, "method 'clickFav'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickFav();
      }
    });
  }

  /**
   * Only the fields are cleared; the click listeners stay attached to their views.
   */
  @Override public void unbind(T target) {
    target.webView = null;
    target.bar = null;
    target.ivFav = null;
  }
}
