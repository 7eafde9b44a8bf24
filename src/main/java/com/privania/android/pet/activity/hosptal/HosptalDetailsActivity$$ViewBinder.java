/*
 * Connects HosptalDetailsActivity to its inflated layout. bind looks up twenty views by resource
 * id, casts each one to its field's declared type and stores it on the target. It also wires three
 * of those views to the target's click methods, and unbind clears the same twenty fields. The
 * activity's ButterKnife.bind(this) call in onCreate comes after setContentView, so every id must
 * already be in the inflated layout when bind runs.
 */
package com.privania.android.pet.activity.hosptal;

import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.privania.android.pet.R;
import com.privania.android.pet.views.RateBar;
import com.privania.android.pet.views.SrollListView;

public class HosptalDetailsActivity$$ViewBinder<T extends HosptalDetailsActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * source is what the Finder searches for each id. For the activity's own bind call, that is the
   * activity itself.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted description when the id is absent. A layout missing
    // any of these views therefore stops binding at the first missing one, instead of leaving a
    // null field behind.
    view = finder.findRequiredView(source, R.id.layout_all, "field 'layoutAll'");
    // castView reports the same description if the found view is not of the field's type, for
    // example a layout_all that is not a LinearLayout.
    target.layoutAll = (LinearLayout) finder.castView(view, R.id.layout_all, "field 'layoutAll'");
    view = finder.findRequiredView(source, R.id.iv_hosptal, "field 'hospitalImg'");
    target.hospitalImg = (ImageView) finder.castView(view, R.id.iv_hosptal, "field 'hospitalImg'");
    view = finder.findRequiredView(source, R.id.tv_name, "field 'hospitalName'");
    target.hospitalName = (TextView) finder.castView(view, R.id.tv_name, "field 'hospitalName'");
    view = finder.findRequiredView(source, R.id.ratebar, "field 'rateBar'");
    target.rateBar = (RateBar) finder.castView(view, R.id.ratebar, "field 'rateBar'");
    view = finder.findRequiredView(source, R.id.tv_time, "field 'openTimeTv'");
    target.openTimeTv = (TextView) finder.castView(view, R.id.tv_time, "field 'openTimeTv'");
    // One lookup serves both the locationTv field and its click handler, which is why the
    // description names both.
    view = finder.findRequiredView(source, R.id.tv_location, "field 'locationTv' and method 'enterRoutePlanMap'");
    target.locationTv = (TextView) finder.castView(view, R.id.tv_location, "field 'locationTv'");
    // A DebouncingOnClickListener ignores clicks that arrive before the main thread has re-enabled
    // it after the previous click, so a burst of taps reaches enterRoutePlanMap once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.enterRoutePlanMap();
      }
    });
    // callBtn is stored as an ImageButton, and its clicks go to call(), which shows the phone
    // chooser or a toast.
    view = finder.findRequiredView(source, R.id.btn_call, "field 'callBtn' and method 'call'");
    target.callBtn = (ImageButton) finder.castView(view, R.id.btn_call, "field 'callBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.call();
      }
    });
    view = finder.findRequiredView(source, R.id.layout_services, "field 'servicesLayout'");
    target.servicesLayout = (RelativeLayout) finder.castView(view, R.id.layout_services, "field 'servicesLayout'");
    view = finder.findRequiredView(source, R.id.hs_service, "field 'serviceScrollView'");
    target.serviceScrollView = (HorizontalScrollView) finder.castView(view, R.id.hs_service, "field 'serviceScrollView'");
    view = finder.findRequiredView(source, R.id.ll_services, "field 'serviceLayout'");
    target.serviceLayout = (LinearLayout) finder.castView(view, R.id.ll_services, "field 'serviceLayout'");
    view = finder.findRequiredView(source, R.id.layout_coupons, "field 'couponsLayout'");
    target.couponsLayout = (RelativeLayout) finder.castView(view, R.id.layout_coupons, "field 'couponsLayout'");
    view = finder.findRequiredView(source, R.id.lv_discount, "field 'discountListView'");
    target.discountListView = (SrollListView) finder.castView(view, R.id.lv_discount, "field 'discountListView'");
    view = finder.findRequiredView(source, R.id.hs_doctors, "field 'doctorsScrollView'");
    target.doctorsScrollView = (HorizontalScrollView) finder.castView(view, R.id.hs_doctors, "field 'doctorsScrollView'");
    view = finder.findRequiredView(source, R.id.layout_doctors, "field 'doctorsLayout'");
    target.doctorsLayout = (RelativeLayout) finder.castView(view, R.id.layout_doctors, "field 'doctorsLayout'");
    view = finder.findRequiredView(source, R.id.ll_doctors, "field 'doctorLayout'");
    target.doctorLayout = (LinearLayout) finder.castView(view, R.id.ll_doctors, "field 'doctorLayout'");
    view = finder.findRequiredView(source, R.id.layout_user_comments, "field 'userCommentsLayout'");
    target.userCommentsLayout = (RelativeLayout) finder.castView(view, R.id.layout_user_comments, "field 'userCommentsLayout'");
    view = finder.findRequiredView(source, R.id.tv_comment_count, "field 'commentCountTv'");
    target.commentCountTv = (TextView) finder.castView(view, R.id.tv_comment_count, "field 'commentCountTv'");
    view = finder.findRequiredView(source, R.id.lv_user_comment, "field 'userCommentListView'");
    target.userCommentListView = (SrollListView) finder.castView(view, R.id.lv_user_comment, "field 'userCommentListView'");
    // commentBtn is a TextView used as a button; its clicks go to commentHospital().
    view = finder.findRequiredView(source, R.id.btn_comment, "field 'commentBtn' and method 'commentHospital'");
    target.commentBtn = (TextView) finder.castView(view, R.id.btn_comment, "field 'commentBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.commentHospital();
      }
    });
    view = finder.findRequiredView(source, R.id.scrollview, "field 'scrollView'");
    target.scrollView = (ScrollView) finder.castView(view, R.id.scrollview, "field 'scrollView'");
  }

  /**
   * Nulls every field set in bind, so the activity stops holding the view tree. The click
   * listeners set in bind stay attached to the views themselves.
   */
  @Override public void unbind(T target) {
    target.layoutAll = null;
    target.hospitalImg = null;
    target.hospitalName = null;
    target.rateBar = null;
    target.openTimeTv = null;
    target.locationTv = null;
    target.callBtn = null;
    target.servicesLayout = null;
    target.serviceScrollView = null;
    target.serviceLayout = null;
    target.couponsLayout = null;
    target.discountListView = null;
    target.doctorsScrollView = null;
    target.doctorsLayout = null;
    target.doctorLayout = null;
    target.userCommentsLayout = null;
    target.commentCountTv = null;
    target.userCommentListView = null;
    target.commentBtn = null;
    target.scrollView = null;
  }
}
