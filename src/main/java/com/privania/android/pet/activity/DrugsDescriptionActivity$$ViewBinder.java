/*
 * Connects the medicine-description screen's six text fields and its disease list field to their
 * layout views, and clears all seven on unbind. bind finds each view by resource id in the source
 * and casts it to the field's type. The quoted field name only labels the error raised when a view
 * is missing or of the wrong type.
 */
package com.privania.android.pet.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.privania.android.pet.R;
import com.privania.android.pet.views.SrollListView;

public class DrugsDescriptionActivity$$ViewBinder<T extends com.privania.android.pet.activity.DrugsDescriptionActivity>
		implements ButterKnife.ViewBinder<T> {
	@Override
	public void bind(final ButterKnife.Finder finder, final T target, Object source) {
		View view;
		// Required lookups fail at bind time if the layout lacks an id, instead of leaving the
		// field null.
		view = finder.findRequiredView(source, R.id.tv_indication, "field 'tvIndication'");
		target.tvIndication = (TextView) finder.castView(view, R.id.tv_indication, "field 'tvIndication'");
		view = finder.findRequiredView(source, R.id.tv_properties, "field 'tvProperties'");
		target.tvProperties = (TextView) finder.castView(view, R.id.tv_properties, "field 'tvProperties'");
		view = finder.findRequiredView(source, R.id.tv_contraindications,
				"field 'tvContraindications'");
		target.tvContraindications = (TextView) finder.castView(view, R.id.tv_contraindications,
				"field 'tvContraindications'");
		view = finder.findRequiredView(source, R.id.tv_usage, "field 'tvUsage'");
		target.tvUsage = (TextView) finder.castView(view, R.id.tv_usage, "field 'tvUsage'");
		view = finder.findRequiredView(source, R.id.tv_adverse_reactions,
				"field 'tvAdverseReactions'");
		target.tvAdverseReactions = (TextView) finder.castView(view, R.id.tv_adverse_reactions,
				"field 'tvAdverseReactions'");
		view = finder.findRequiredView(source, R.id.tv_precautions, "field 'tvPrecautions'");
		target.tvPrecautions = (TextView) finder.castView(view, R.id.tv_precautions, "field 'tvPrecautions'");
		view = finder.findRequiredView(source, R.id.listview_disease, "field 'srollListView'");
		// The disease list is cast to the custom SrollListView type, so the layout must declare
		// that view class for this id.
		target.srollListView = (SrollListView) finder
				.castView(view, R.id.listview_disease, "field 'srollListView'");
	}

	@Override
	public void unbind(T target) {
		target.tvIndication = null;
		target.tvProperties = null;
		target.tvContraindications = null;
		target.tvUsage = null;
		target.tvAdverseReactions = null;
		target.tvPrecautions = null;
		target.srollListView = null;
	}
}
