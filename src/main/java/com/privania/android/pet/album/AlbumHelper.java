package com.privania.android.pet.album;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * 相册助手：拍照得到的图片放在 getFileDiskCache() 目录下
 */
public class AlbumHelper {

	private static AlbumHelper instance;

	private AlbumHelper() {
	}

	public static AlbumHelper getHelper(Context context) {
		if (instance == null) {
			instance = new AlbumHelper();
		}
		return instance;
	}

	/** 拍照图片的目录（不存在时创建） */
	public String getFileDiskCache() {
		File dir = new File(Environment.getExternalStorageDirectory(), "pet/photo");
		dir.mkdirs();
		return dir.getAbsolutePath();
	}
}
