/*
 * Copies views from the layout into the activity's four TextView fields. bind looks up each id
 * with findRequiredView, which in ButterKnife fails with the quoted field description if the view
 * is absent, and then casts the view to the field's type. unbind sets the same four fields back to
 * null, so the activity no longer holds the views.
 */
package com.privania.android.pet.activity;

import android.view.View;

import com.privania.android.pet.R;

public class MedicineShopDescriptionActivity$$ViewBinder<T extends com.privania.android.pet.activity.MedicineShopDescriptionActivity> implements butterknife.ButterKnife.ViewBinder<T> {
    @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.tv_name, "field 'tvName'");
        target.tvName = finder.castView(view, R.id.tv_name, "field 'tvName'");
        view = finder.findRequiredView(source, R.id.tv_shop_name, "field 'tvShopname'");
        target.tvShopname = finder.castView(view, R.id.tv_shop_name, "field 'tvShopname'");
        view = finder.findRequiredView(source, R.id.tv_relative_price, "field 'tvPrice'");
        target.tvPrice = finder.castView(view, R.id.tv_relative_price, "field 'tvPrice'");
        view = finder.findRequiredView(source, R.id.tv, "field 'tv'");
        target.tv = finder.castView(view, R.id.tv, "field 'tv'");
    }

    @Override public void unbind(T target) {
        target.tvName = null;
        target.tvShopname = null;
        target.tvPrice = null;
        target.tv = null;
    }
}
