/*
 * Ties a row's view to a helper object that caches child-view lookups, for adapters that build
 * rows through get(). get() either returns the helper stored as a recycled row's tag, or it
 * inflates a new row and tags it with a new helper. The setter methods resolve ids through
 * findViewById's SparseArray cache and return the helper, so calls can be chained. The image
 * setters hand the work to the Universal Image Loader singleton.
 */
package com.privania.android.pet.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * Holder of one AdapterBase row: inflates the row once, keeps it as the row view's tag, and
 * caches the child views it has looked up.
 */
public class ViewHolderHelper {
    /**
     * Maps a view id to the child found for it. An id missing from the row is cached as null and
     * looked up again on the next call.
     */
    private final SparseArray<View> mViews = new SparseArray<View>();
    private final View mConvertView;

    /**
     * Setting the tag here is what lets get() recover this helper from the recycled view later.
     */
    private ViewHolderHelper(Context context, ViewGroup parent, int layoutId) {
        mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        mConvertView.setTag(this);
    }

    /**
     * Reuses convertView's holder when there is one, else inflates layoutId.
     */
    public static ViewHolderHelper get(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
        // The instanceof check also catches a recycled view whose tag is missing or of another
        // type; such a view is not cast, and a new row is inflated instead. The position argument
        // is not used.
        if (convertView == null || !(convertView.getTag() instanceof ViewHolderHelper)) {
            return new ViewHolderHelper(context, parent, layoutId);
        }
        return (ViewHolderHelper) convertView.getTag();
    }

    public View getConvertView() {
        return mConvertView;
    }

    /**
     * viewId must belong to the inflated layout, or the setters below receive null and throw
     * NullPointerException.
     */
    public View findViewById(int viewId) {
        View view = mViews.get(viewId);
        if (view == null) {
            view = mConvertView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        return view;
    }

    public ViewHolderHelper setText(int viewId, String text) {
        ((TextView) findViewById(viewId)).setText(text);
        return this;
    }

    public ViewHolderHelper setTextColor(int viewId, int color) {
        ((TextView) findViewById(viewId)).setTextColor(color);
        return this;
    }

    public ViewHolderHelper setViewVisiblity(int viewId, int visibility) {
        findViewById(viewId).setVisibility(visibility);
        return this;
    }

    public ViewHolderHelper setClickListener(int viewId, View.OnClickListener listener) {
        findViewById(viewId).setOnClickListener(listener);
        return this;
    }

    public ViewHolderHelper setLayoutParams(int viewId, ViewGroup.LayoutParams params) {
        findViewById(viewId).setLayoutParams(params);
        return this;
    }

    public ViewHolderHelper setImageFromUrl(int viewId, String url, DisplayImageOptions options) {
        ImageLoader.getInstance().displayImage(url, (ImageView) findViewById(viewId), options);
        return this;
    }

    /**
     * Shows the view loadingViewId while url loads into viewId, and hides it once loading ends.
     */
    public ViewHolderHelper setImageFromUrlAndListener(int viewId, String url, int loadingViewId) {
        // Only completion and failure hide the loading view; the other listener callbacks keep
        // SimpleImageLoadingListener's empty defaults.
        final View loading = findViewById(loadingViewId);
        // Made visible before each load, so a recycled row that hid it for an earlier image shows
        // it again.
        loading.setVisibility(View.VISIBLE);
        ImageLoader.getInstance().displayImage(url, (ImageView) findViewById(viewId), new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                loading.setVisibility(View.GONE);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                loading.setVisibility(View.GONE);
            }
        });
        return this;
    }
}
