package com.privania.android.pet.Utils;

import android.annotation.SuppressLint;

import java.text.SimpleDateFormat;
import java.util.Date;

@SuppressLint("SimpleDateFormat")
public class DateUtils {

	private final static long ONE_DAY = 24 * 60 * 60 * 1000L;

	/** 秒 → "yyyy.MM.dd" */
	public static String getDateByTime(int time) {
		return new SimpleDateFormat("yyyy.MM.dd").format(new Date(time * 1000L));
	}

	/** 毫秒数（字符串）所指的时刻已经过去一天以上 */
	public static boolean isOneDayPassed(String time) {
		return System.currentTimeMillis() - Long.parseLong(time) > ONE_DAY;
	}
}
