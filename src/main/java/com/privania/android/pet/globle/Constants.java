package com.privania.android.pet.globle;

import android.os.Environment;

/**
 * 全局常量
 */
public class Constants {

	private static final String APP_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + "/pet";

	/** ImageLoader 的磁盘缓存目录 */
	public static final String IMAGELOADER_CACHE_ABOLUTE_PATH = APP_DIR + "/imageloader";
	/** 压缩后的图片目录 */
	public static final String COMPRESS_IMAGE_ABOLUTE_PATH = APP_DIR + "/compress";

	/** 图片的下载地址 */
	public static String imageUrl(String uri) {
		return uri;
	}
}
