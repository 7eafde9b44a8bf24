package com.privania.android.pet.globle;

import android.os.Environment;

/**
 * 全局常量
 */
public class Constants {

	/** ImageLoader 的磁盘缓存目录 */
	public static final String IMAGELOADER_CACHE_ABOLUTE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/pet/imageloader";

	/** 压缩后的图片目录 */
	public static final String COMPRESS_IMAGE_ABOLUTE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/pet/compress";
}
