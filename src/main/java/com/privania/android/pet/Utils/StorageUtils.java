package com.privania.android.pet.Utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地存储：SharedPreferences 的读写
 */
public class StorageUtils {

	private static final String PREFS_NAME = "pet_prefs";

	private static SharedPreferences getPrefs(Context context) {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	public static void save(Context context, String key, String value) {
		getPrefs(context).edit().putString(key, value).commit();
	}

	public static void save(Context context, String key, boolean value) {
		getPrefs(context).edit().putBoolean(key, value).commit();
	}

	public static void save(Context context, String key, int value) {
		getPrefs(context).edit().putInt(key, value).commit();
	}

	public static void save(Context context, String key, long value) {
		getPrefs(context).edit().putLong(key, value).commit();
	}

	public static String getString(Context context, String key) {
		return getPrefs(context).getString(key, "");
	}

	public static boolean getBoolean(Context context, String key) {
		return getPrefs(context).getBoolean(key, false);
	}

	public static int getInt(Context context, String key) {
		return getPrefs(context).getInt(key, 0);
	}

	public static long getLong(Context context, String key) {
		return getPrefs(context).getLong(key, 0);
	}

	/** 第一次进入反馈页时为 true */
	public static boolean getFirstReply(Context context, String key) {
		return getPrefs(context).getBoolean(key, true);
	}

	public static void setMessageBarOpen(Context context, boolean open) {
		save(context, "messagebar_open", open);
	}
}
