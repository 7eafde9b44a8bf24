/*
 * Formats timestamps into display strings and computes elapsed days and pet ages. Inputs come in
 * two units: getTopicTime, getDays, getPetAge and both getTimeFormat overloads take seconds and
 * multiply by 1000, while the rest take milliseconds. Methods taking a Context read "now" through
 * getCurrentTime, which adds a stored offset to the device clock; the others use
 * System.currentTimeMillis directly. Each call builds its own SimpleDateFormat in the default time
 * zone.
 */
package com.privania.android.pet.Utils;

import android.annotation.SuppressLint;
import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;

@SuppressLint("SimpleDateFormat")
public class TimeUtil {

	/**
	 * Milliseconds in 24 hours, 86,400,000; shared by passOneday, getTopicTime and getDays.
	 */
	private final static long ONE_DAY = 24 * 60 * 60 * 1000L;// 1天

	/**
	 * @return true；已经过去一天了；false：还没过去一天
	 */
	public static boolean passOneday(long time, Context context){
		long current = getCurrentTime(context);
		// Strictly greater, so exactly 24 hours elapsed still returns false.
		if((current-time)>ONE_DAY)
			return true;
		else
			return false;
	}
	
	public static String getQuestionTime(long time, Context context){
		// The Context is unused; the result is the local calendar date of a millisecond timestamp.
		SimpleDateFormat formatSorry = new SimpleDateFormat("yyyy-MM-dd");
		return formatSorry.format(new Date(time));
	}

	public static String getTopicTime(long time) {

		String shownTime = "";
		// time is in seconds, so it is scaled before subtracting; the result is elapsed
		// milliseconds, not a clock time.
		long currentTime = System.currentTimeMillis() - (time * 1000);
		if (currentTime < 60000) {
			shownTime = "刚刚";
		} else if (currentTime < 3600000) {
			// Integer division truncates: 90 seconds ago gives 90000 ms, so "1分钟前"; 2.5 hours ago
			// gives 9000000 / 3600000 = 2, so "2小时前".
			shownTime = currentTime / 1000 / 60 + "分钟前";
		} else if (currentTime < ONE_DAY) {
			shownTime = currentTime / 1000 / 60 / 60 + "小时前";
		} else {

			SimpleDateFormat formatSorry = new SimpleDateFormat("yyyy-MM-dd");
			shownTime = formatSorry.format(new Date(time * 1000));
		}
		return shownTime;
	}

	public static String getMessageTime(long time) {
		String formatedTime;

		// A rolling 24-hour window, not a calendar day: a message from 23 hours ago shows only
		// HH:mm even if it was yesterday.
		if ((System.currentTimeMillis() - time) < (86400 * 1000)) {
			SimpleDateFormat formatSorry = new SimpleDateFormat("HH:mm");
			formatedTime = formatSorry.format(new Date(time));
		} else {
			SimpleDateFormat formatSorry = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm");
			formatedTime = formatSorry.format(new Date(time));
		}
		return formatedTime;
	}

	public static String getTime(long time) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
		String strTime = format.format(new Date(time));
		return strTime;
	}

	public static String getHourAndMin(long time) {
		SimpleDateFormat format = new SimpleDateFormat("HH:mm");
		String strTime = format.format(new Date(time));
		return strTime;
	}

	public static String getChatTime(long timesamp, Context context) {
		String result = "";
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		Date today = new Date(TimeUtil.getCurrentTime(context));
		Date otherDay = new Date(timesamp);
		// The dates are subtracted as yyyyMMdd numbers, so year and month must match too. For
		// example, the 3rd minus the 1st gives 2, which shows "前天".
		int temp = Integer.parseInt(sdf.format(today))
				- Integer.parseInt(sdf.format(otherDay));
		switch (temp) {
			case 0:
				result = "今天 " + getHourAndMin(timesamp);
				break;
			case 1:
				result = "昨天 " + getHourAndMin(timesamp);
				break;
			case 2:
				result = "前天 " + getHourAndMin(timesamp);
				break;

			// Any other difference, including negative ones for later dates, shows the full date
			// and time from getTime.
			default:
				result = getTime(timesamp);
				break;
		}
		return result;
	}
	public static String getChatFormat(long timesamp, Context context) {
		String result = "";
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		Date today = new Date(TimeUtil.getCurrentTime(context));
		Date otherDay = new Date(timesamp);
		int temp = Integer.parseInt(sdf.format(today))
				- Integer.parseInt(sdf.format(otherDay));
		// Only the same calendar date gets the short HH:mm form.
		switch (temp) {
			case 0:
				result = getHourAndMin(timesamp);
				break;

			default:
				result = getTime(timesamp);
				break;
		}
		return result;
	}

	/**
	 * 得到录音时间
	 * 
	 * @param voiceRecorderTime
	 * @return 如果小于 1 分钟：返回 XXX 秒//如果不小于1分钟：返回：*分*秒
	 */
	public static String getVoiceRecorderTime(int voiceRecorderTime) {
		// Example: 125 gives min 2 and sec 5, so "2:5" with no zero padding; 45 returns just "45".
		int min = voiceRecorderTime / 60;
		int sec = voiceRecorderTime % 60;
		return min == 0 ? sec + "" : min + ":" + sec;
	}

	public static String getTimeFormat(long timesamp, Context context) {
		String result = "";
		// From here on the value is in milliseconds, for both the date comparison and the
		// formatters.
		timesamp = timesamp * 1000;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		Date today = new Date(TimeUtil.getCurrentTime(context));
		Date otherDay = new Date(timesamp);
		int temp = Integer.parseInt(sdf.format(today))
				- Integer.parseInt(sdf.format(otherDay));
		switch (temp) {
			case 0:
				result = getHourAndMin(timesamp);
				break;

			default:
				result = getTime(timesamp);
				break;
		}
		return result;
	}
	
	public static String getPetAge(long timesamp){
		// Whole days between the timestamp and today; years count as 365 days and months as 30.
		long day = getDays(timesamp); //总天数
		long year = day/365;
		long month = (day-year*365)/30;
		StringBuffer sb = new StringBuffer();
		String result = "";
		if(day<31)
			result = day+"天";
		else{
			if(year!=0)
				sb.append(year).append("岁");
			if(month!=0){
				// Months can reach 12 just before a year boundary: 725 days gives year 1 and (725
				// - 365) / 30 = 12, clamped to 11 for "1岁11个月"; 400 days gives "1岁1个月".
				if(month>11)
					month = 11;
				sb.append(month).append("个月");
			}
			result = sb.toString();
		}
		return result ;
	}

	public static String getCurrentDate() {
		Date currentTime = new Date();
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		String dateString = formatter.format(currentTime);
		return dateString;
	}

	public static long getDays(long time) {
		// Formatting and reparsing as yyyy-MM-dd drops the time of day, so both dates sit at local
		// midnight and divide into whole days.
		SimpleDateFormat myFormatter = new SimpleDateFormat("yyyy-MM-dd");
		Date dt = new Date(time * 1000);
		String date1 = myFormatter.format(dt);
		Date date = null;
		Date mydate = null;
		try {
			date = myFormatter.parse(date1);
			mydate = myFormatter.parse(getCurrentDate());
		} catch (Exception e) {
		}
		long day = (date.getTime() - mydate.getTime()) / ONE_DAY;
		// A date 3 days away in either direction returns 3.
		return Math.abs(day);
	}

	/**
	 * 返回系统时间
	 */
	public static long getCurrentTime(Context context) {
		long time = System.currentTimeMillis();
		// The offset stored under "ntp_time" is added to the device clock, so it is in
		// milliseconds.
		long timeDiff = StorageUtils.getLong(context, "ntp_time");

		return time + timeDiff;
	}
	
	public static String getTimeFormat(long time) {
		String sTime = "";
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Date date = new Date(time*1000);
		sTime = sdf.format(date);
		return sTime;
	}
}
