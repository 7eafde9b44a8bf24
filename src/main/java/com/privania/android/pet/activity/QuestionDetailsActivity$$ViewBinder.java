/*
 * Connects a QuestionDetailsActivity to its inflated views. bind looks up each required view by
 * resource id through the supplied Finder and casts it into the matching field on the target. It
 * also attaches debounced click listeners that forward taps on the "show all" row to clickShowAll
 * and taps on the pet row to clickPetInfo. unbind clears the eight view fields, so bind must run
 * before the activity touches those fields, and unbind only after it stops using them.
 */
package com.privania.android.pet.activity;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.privania.android.pet.R;

public class QuestionDetailsActivity$$ViewBinder<T extends QuestionDetailsActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // A missing view makes findRequiredView throw, and the quoted description says which field or
    // method needed it.
    view = finder.findRequiredView(source, R.id.viewpager, "field 'viewPager'");
    target.viewPager = finder.castView(view, R.id.viewpager, "field 'viewPager'");
    view = finder.findRequiredView(source, R.id.tv_shiyu, "field 'tvShiyu'");
    target.tvShiyu = finder.castView(view, R.id.tv_shiyu, "field 'tvShiyu'");
    view = finder.findRequiredView(source, R.id.tv_quchong, "field 'tvQuchong'");
    target.tvQuchong = finder.castView(view, R.id.tv_quchong, "field 'tvQuchong'");
    view = finder.findRequiredView(source, R.id.tv_yimiao, "field 'tvYimiao'");
    target.tvYimiao = finder.castView(view, R.id.tv_yimiao, "field 'tvYimiao'");
    view = finder.findRequiredView(source, R.id.tv_pet, "field 'tvPetInfo'");
    target.tvPetInfo = finder.castView(view, R.id.tv_pet, "field 'tvPetInfo'");
    view = finder.findRequiredView(source, R.id.tv_details, "field 'tvDetails'");
    target.tvDetails = finder.castView(view, R.id.tv_details, "field 'tvDetails'");
    view = finder.findRequiredView(source, R.id.tv_all, "field 'tvAll'");
    target.tvAll = finder.castView(view, R.id.tv_all, "field 'tvAll'");
    // One lookup serves both the layoutAll field and the clickShowAll handler, so the same view is
    // cast and gets the listener.
    view = finder.findRequiredView(source, R.id.layout_all, "field 'layoutAll' and method 'clickShowAll'");
    target.layoutAll = finder.castView(view, R.id.layout_all, "field 'layoutAll'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.clickShowAll();
      }
    });
    // The pet row is only a click target, so it is looked up but stored in no field, and unbind
    // has nothing of it to clear.
    view = finder.findRequiredView(source, R.id.layout_pet, "method 'clickPetInfo'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.clickPetInfo();
      }
    });
  }

  /**
   * Only the field references are set to null here; the click listeners attached in bind stay on
   * their views.
   */
  @Override public void unbind(T target) {
    target.viewPager = null;
    target.tvShiyu = null;
    target.tvQuchong = null;
    target.tvYimiao = null;
    target.tvPetInfo = null;
    target.tvDetails = null;
    target.tvAll = null;
    target.layoutAll = null;
  }
}
