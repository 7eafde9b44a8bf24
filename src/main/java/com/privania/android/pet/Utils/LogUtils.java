package com.privania.android.pet.Utils;

import android.util.Log;

public class LogUtils {

	public static boolean DEBUG = true;

	public static void logd(String tag, String msg) {
		if (DEBUG)
			Log.d(tag, String.valueOf(msg));
	}

	public static void logi(String tag, String msg) {
		if (DEBUG)
			Log.i(tag, String.valueOf(msg));
	}

	public static void loge(String tag, String msg) {
		if (DEBUG)
			Log.e(tag, String.valueOf(msg));
	}
}
