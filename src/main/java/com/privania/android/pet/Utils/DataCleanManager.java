package com.privania.android.pet.Utils;

import android.content.Context;

import java.io.File;
import java.text.DecimalFormat;

/**
 * 清除缓存、计算缓存大小
 */
public class DataCleanManager {

	/** 清除应用的缓存目录和给定的目录 */
	public static void cleanApplicationData(Context context, String... dirs) {
		deleteContents(context.getCacheDir());
		deleteContents(context.getExternalCacheDir());
		for (String dir : dirs) {
			deleteContents(new File(dir));
		}
	}

	/** 给定目录的总大小，如 "1.5MB" */
	public static String getFolderSize(String... dirs) {
		long size = 0;
		for (String dir : dirs) {
			size += sizeOf(new File(dir));
		}
		return formatSize(size);
	}

	private static long sizeOf(File file) {
		if (file.isFile()) {
			return file.length();
		}
		long size = 0;
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				size += sizeOf(child);
			}
		}
		return size;
	}

	private static void deleteContents(File dir) {
		File[] children = dir == null ? null : dir.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteContents(child);
				child.delete();
			}
		}
	}

	private static String formatSize(long size) {
		DecimalFormat format = new DecimalFormat("0.##");
		if (size < 1024) {
			return size + "B";
		} else if (size < 1024 * 1024) {
			return format.format(size / 1024.0) + "KB";
		} else if (size < 1024 * 1024 * 1024) {
			return format.format(size / 1024.0 / 1024) + "MB";
		}
		return format.format(size / 1024.0 / 1024 / 1024) + "GB";
	}
}
