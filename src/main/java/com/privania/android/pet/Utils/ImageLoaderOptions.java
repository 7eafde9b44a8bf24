package com.privania.android.pet.Utils;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.privania.android.pet.R;

/**
 * ImageLoader 的显示选项
 */
public class ImageLoaderOptions {

	/** 头像 */
	public static DisplayImageOptions getAvatarDisplayOptions() {
		return build(R.mipmap.pic_person_normal);
	}

	/** 九宫格图片 */
	public static DisplayImageOptions getGridImageOptions() {
		return build(R.mipmap.pic_unload);
	}

	/** 医院封面，small 为 true 时用小图的占位图 */
	public static DisplayImageOptions getHosptalImageOptions(boolean small) {
		return build(small ? R.mipmap.pic_hospital_default_small : R.mipmap.pic_hospital_default);
	}

	private static DisplayImageOptions build(int defaultImage) {
		return new DisplayImageOptions.Builder()
				.showImageOnLoading(defaultImage)
				.showImageForEmptyUri(defaultImage)
				.showImageOnFail(defaultImage)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.EXACTLY)
				.build();
	}
}
