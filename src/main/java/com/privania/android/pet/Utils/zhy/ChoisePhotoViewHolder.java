/*
 * Row holder for list adapters. It inflates a row layout once and tags the row view with itself,
 * so a recycled view hands back the same holder. Child views are cached by id, so findViewById
 * runs only once per id for each row. The setters return the holder, so calls can be chained.
 */
package com.privania.android.pet.Utils.zhy;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 选图网格的 ViewHolder：按 id 缓存条目中的 View；CommonAdapter 用 get() 取得（复用 convertView）
 */
public class ChoisePhotoViewHolder {

	private final SparseArray<View> mViews = new SparseArray<View>();
	private final View mConvertView;

	private ChoisePhotoViewHolder(Context context, ViewGroup parent, int layoutId) {
		mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
		mConvertView.setTag(this);
	}

	public static ChoisePhotoViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId) {
		if (convertView == null) {
			return new ChoisePhotoViewHolder(context, parent, layoutId);
		}
		// The tag of a recycled view is cast back without a check, and layoutId is not used in
		// this case, so convertView must have been made by this class.
		return (ChoisePhotoViewHolder) convertView.getTag();
	}

	public View getConvertView() {
		return mConvertView;
	}

	public View getView(int viewId) {
		View view = mViews.get(viewId);
		if (view == null) {
			view = mConvertView.findViewById(viewId);
			// A missing id is cached as null, and SparseArray.get then returns null, so it is
			// looked up again on the next call.
			mViews.put(viewId, view);
		}
		return view;
	}

	public ChoisePhotoViewHolder setImageResource(int viewId, int resId) {
		((ImageView) getView(viewId)).setImageResource(resId);
		return this;
	}

	/** path 是本地图片的绝对路径 */
	public ChoisePhotoViewHolder setImageByUrl(int viewId, String path) {
		ImageLoader.getInstance().displayImage("file://" + path, (ImageView) getView(viewId));
		return this;
	}
}
