/*
 * Connects the doctor-details screen's ten view fields to their layout views when ButterKnife
 * binds the activity, and clears them again on unbind. bind looks up each view by resource id in
 * the source and casts it to the field's declared type. unbind nulls the same ten fields, so the
 * activity stops holding view references. Both methods cover exactly the same set of fields, so
 * adding a bound field means touching both.
 */
package com.privania.android.pet.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.privania.android.pet.R;
import com.privania.android.pet.views.CircleImageView;
import com.privania.android.pet.views.DonutProgress;
import com.privania.android.pet.views.FlowLayout;

public class DoctorDetailsActivity$$ViewBinder<T extends com.privania.android.pet.activity.DoctorDetailsActivity>
		implements ButterKnife.ViewBinder<T> {
	@Override
	public void bind(final ButterKnife.Finder finder, final T target, Object source) {
		// One local is reused for every lookup, since each view is needed only until it is cast
		// and assigned.
		View view;
		view = finder.findRequiredView(source, R.id.iv_circle_avatar, "field 'ivAvatar'");
		target.ivAvatar = (CircleImageView) finder.castView(view, R.id.iv_circle_avatar, "field 'ivAvatar'");
		view = finder.findRequiredView(source, R.id.tv_address, "field 'tvAddress'");
		target.tvAddress = (TextView) finder.castView(view, R.id.tv_address, "field 'tvAddress'");
		view = finder.findRequiredView(source, R.id.tv_special, "field 'tvSpecial'");
		target.tvSpecial = (TextView) finder.castView(view, R.id.tv_special, "field 'tvSpecial'");
		view = finder.findRequiredView(source, R.id.tv_intro, "field 'tvIntro'");
		target.tvIntro = (TextView) finder.castView(view, R.id.tv_intro, "field 'tvIntro'");
		view = finder.findRequiredView(source, R.id.tag_layout, "field 'tagLayout'");
		target.tagLayout = (FlowLayout) finder.castView(view, R.id.tag_layout, "field 'tagLayout'");
		view = finder.findRequiredView(source, R.id.progress_good, "field 'progressGood'");
		target.progressGood = (DonutProgress) finder.castView(view, R.id.progress_good, "field 'progressGood'");
		view = finder.findRequiredView(source, R.id.progress_verygood, "field 'progressVerygood'");
		target.progressVerygood = (DonutProgress) finder.castView(view, R.id.progress_verygood,
				"field 'progressVerygood'");
		view = finder.findRequiredView(source, R.id.progress_notgood, "field 'progressNotgood'");
		target.progressNotgood = (DonutProgress) finder.castView(view, R.id.progress_notgood,
				"field 'progressNotgood'");
		view = finder.findRequiredView(source, R.id.tv_ta_intro, "field 'tvTaIntro'");
		target.tvTaIntro = (TextView) finder.castView(view, R.id.tv_ta_intro, "field 'tvTaIntro'");
		view = finder.findRequiredView(source, R.id.tv_ta_special, "field 'tvTaSpecial'");
		target.tvTaSpecial = (TextView) finder.castView(view, R.id.tv_ta_special, "field 'tvTaSpecial'");
	}

	@Override
	public void unbind(T target) {
		target.ivAvatar = null;
		target.tvAddress = null;
		target.tvSpecial = null;
		target.tvIntro = null;
		target.tagLayout = null;
		target.progressGood = null;
		target.progressVerygood = null;
		target.progressNotgood = null;
		target.tvTaIntro = null;
		target.tvTaSpecial = null;
	}
}
