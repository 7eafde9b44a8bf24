/*
 * Connects the doctor-evaluation layout to its activity: bind finds each view by resource id,
 * stores it in the matching field of the target and wires the three rating rows to the target's
 * click methods. unbind clears those same fourteen fields. bind needs the layout to be present in
 * source already, because every lookup is required.
 */
package com.privania.android.pet.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.privania.android.pet.R;
import com.privania.android.pet.views.CircleImageView;

public class EvaluateDoctorActivity$$ViewBinder<T extends EvaluateDoctorActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each view is fetched with findRequiredView, which fails with the quoted description when the
   * id is not found in source, and is then cast to the field's declared type; the quoted text is
   * used only for that error message.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_circle_avatar, "field 'avatar'");
    target.avatar = finder.castView(view, R.id.iv_circle_avatar, "field 'avatar'");
    view = finder.findRequiredView(source, R.id.tv_name, "field 'tvName'");
    target.tvName = finder.castView(view, R.id.tv_name, "field 'tvName'");
    view = finder.findRequiredView(source, R.id.tv_address, "field 'tvAddress'");
    target.tvAddress = finder.castView(view, R.id.tv_address, "field 'tvAddress'");
    view = finder.findRequiredView(source, R.id.tv_special, "field 'tvSpecial'");
    target.tvSpecial = finder.castView(view, R.id.tv_special, "field 'tvSpecial'");
    // The star images are mapped by position: star 1 to very good, star 2 to good, star 3 to not
    // good; the tv_star labels below follow the same order.
    view = finder.findRequiredView(source, R.id.iv_star_1, "field 'ivVerygood'");
    target.ivVerygood = finder.castView(view, R.id.iv_star_1, "field 'ivVerygood'");
    view = finder.findRequiredView(source, R.id.iv_star_2, "field 'ivGood'");
    target.ivGood = finder.castView(view, R.id.iv_star_2, "field 'ivGood'");
    view = finder.findRequiredView(source, R.id.iv_star_3, "field 'ivNotgood'");
    target.ivNotgood = finder.castView(view, R.id.iv_star_3, "field 'ivNotgood'");
    view = finder.findRequiredView(source, R.id.tv_star_1, "field 'tvVerygood'");
    target.tvVerygood = finder.castView(view, R.id.tv_star_1, "field 'tvVerygood'");
    view = finder.findRequiredView(source, R.id.tv_star_2, "field 'tvGood'");
    target.tvGood = finder.castView(view, R.id.tv_star_2, "field 'tvGood'");
    view = finder.findRequiredView(source, R.id.tv_star_3, "field 'tvNotgood'");
    target.tvNotgood = finder.castView(view, R.id.tv_star_3, "field 'tvNotgood'");
    view = finder.findRequiredView(source, R.id.layout_verygood, "field 'layoutVerygood' and method 'clickVerygood'");
    target.layoutVerygood = finder.castView(view, R.id.layout_verygood, "field 'layoutVerygood'");
    // The whole row, not just its icon, is the click target; the debouncing listener drops a click
    // that follows another too closely before forwarding to clickVerygood, so a fast double tap
    // selects only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.clickVerygood();
      }
    });
    view = finder.findRequiredView(source, R.id.layout_good, "field 'layoutGood' and method 'clickGood'");
    target.layoutGood = finder.castView(view, R.id.layout_good, "field 'layoutGood'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.clickGood();
      }
    });
    view = finder.findRequiredView(source, R.id.layout_notgood, "field 'layoutNotgood' and method 'clickNotgood'");
    target.layoutNotgood = finder.castView(view, R.id.layout_notgood, "field 'layoutNotgood'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.clickNotgood();
      }
    });
    view = finder.findRequiredView(source, R.id.et_doctor_comment, "field 'doctorCommentEdit'");
    target.doctorCommentEdit = finder.castView(view, R.id.et_doctor_comment, "field 'doctorCommentEdit'");
  }

  /**
   * Only the fields are reset to null; the listeners attached in bind stay on the views
   * themselves.
   */
  @Override public void unbind(T target) {
    target.avatar = null;
    target.tvName = null;
    target.tvAddress = null;
    target.tvSpecial = null;
    target.ivVerygood = null;
    target.ivGood = null;
    target.ivNotgood = null;
    target.tvVerygood = null;
    target.tvGood = null;
    target.tvNotgood = null;
    target.layoutVerygood = null;
    target.layoutGood = null;
    target.layoutNotgood = null;
    target.doctorCommentEdit = null;
  }
}
