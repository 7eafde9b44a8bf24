/*
 * Connects QuestionActivity's annotated fields and click handlers to its layout. bind looks up
 * each required view by id in the source, casts it into the matching field on the target, and
 * attaches debounced click listeners that call addPhotos and clickChoisePet. unbind clears the
 * four view fields so the activity no longer holds those views.
 */
package com.privania.android.pet.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.privania.android.pet.R;

public class QuestionActivity$$ViewBinder<T extends com.privania.android.pet.activity.QuestionActivity>
        implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails with the quoted description if the id is missing from the layout,
        // so a renamed id fails at bind time rather than later with a null field.
        view = (View) finder.findRequiredView(source, R.id.edit_question, "field 'editSympton'");
        target.editSympton = (EditText) finder.castView(view, R.id.edit_question, "field 'editSympton'");
        view = (View) finder.findRequiredView(source, R.id.layout_init_add, "field 'layoutInitAdd'");
        target.layoutInitAdd = (RelativeLayout) finder.castView(view, R.id.layout_init_add, "field 'layoutInitAdd'");
        view = (View) finder.findRequiredView(source, R.id.gridview_photos, "field 'gridPhotos'");
        target.gridPhotos = (GridView) finder.castView(view, R.id.gridview_photos, "field 'gridPhotos'");
        view = (View) finder.findRequiredView(source, R.id.tv_petname, "field 'tvPetName'");
        target.tvPetName = (TextView) finder.castView(view, R.id.tv_petname, "field 'tvPetName'");
        view = (View) finder.findRequiredView(source, R.id.iv_add_photos, "method 'addPhotos'");
        // The debouncing listener ignores further taps that arrive right after one, so a quick
        // double tap opens the photo window once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.addPhotos();
            }
        });
        view = (View) finder.findRequiredView(source, R.id.layout_choise_pet, "method 'clickChoisePet'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickChoisePet();
            }
        });
    }

    /**
     * Only the view fields are cleared; the click listeners stay attached to their views.
     */
    @Override
    public void unbind(T target) {
        target.editSympton = null;
        target.layoutInitAdd = null;
        target.gridPhotos = null;
        target.tvPetName = null;
    }
}
