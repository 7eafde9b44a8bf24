package com.privania.android.pet.Utils;

import android.os.Environment;

import java.io.File;

/**
 * SD 卡：应用目录和下载的升级安装包
 */
public class SDCardUtil {

	private static final String APP_FOLDER = Environment.getExternalStorageDirectory().getAbsolutePath() + "/pet";

	public static boolean isSDCardExist() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public static void doCreateInfzmFolderInSdcard() {
		new File(APP_FOLDER).mkdirs();
	}

	public static String getApkPath() {
		return APP_FOLDER + "/pet.apk";
	}
}
