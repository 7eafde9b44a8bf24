/*
 * Connects SymptomsSelfDiagnosedActivity's pager and two tab text views to its layout. Each tab
 * view is stored in its field and given a debouncing click listener that calls the matching tab
 * method. unbind clears the three fields but leaves the listeners attached.
 */
package com.privania.android.pet.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.privania.android.pet.R;

public class SymptomsSelfDiagnosedActivity$$ViewBinder<T extends SymptomsSelfDiagnosedActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.viewpager, "field 'mViewPager'");
    target.mViewPager = finder.castView(view, R.id.viewpager, "field 'mViewPager'");
    // One lookup serves both the field and the click handler, so the error text for a missing view
    // names both.
    view = finder.findRequiredView(source, R.id.tv_animal_body, "field 'bodyImgeTv' and method 'clickTabAnimalBody'");
    target.bodyImgeTv = finder.castView(view, R.id.tv_animal_body, "field 'bodyImgeTv'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.clickTabAnimalBody();
      }
    });
    view = finder.findRequiredView(source, R.id.tv_symptoms_list, "field 'symptomsTv' and method 'clickTabSymptomsList'");
    target.symptomsTv = finder.castView(view, R.id.tv_symptoms_list, "field 'symptomsTv'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.clickTabSymptomsList();
      }
    });
  }

  @Override public void unbind(T target) {
    target.mViewPager = null;
    target.bodyImgeTv = null;
    target.symptomsTv = null;
  }
}
