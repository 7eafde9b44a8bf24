package com.privania.android.pet.Utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.widget.DatePicker;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 选择日期（宠物生日），选好后以 "yyyy.MM.dd" 和当天 0 点的秒数回调
 */
@SuppressLint("SimpleDateFormat")
public class DateTimePickDialogUtil implements DatePickerDialog.OnDateSetListener {

	private Activity activity;
	private OnDatePickSetClickListener listener;

	public DateTimePickDialogUtil(Activity activity, OnDatePickSetClickListener listener) {
		this.activity = activity;
		this.listener = listener;
	}

	/**
	 * @param date 初始日期，null 为今天
	 */
	public void dateTimePicKDialog(Date date) {
		Calendar calendar = Calendar.getInstance();
		if (date != null) {
			calendar.setTime(date);
		}
		new DatePickerDialog(activity, this, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH)).show();
	}

	@Override
	public void onDateSet(DatePicker view, int year, int month, int day) {
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		calendar.set(year, month, day);
		Date date = calendar.getTime();
		listener.click(new SimpleDateFormat("yyyy.MM.dd").format(date), (int) (date.getTime() / 1000));
	}

	public interface OnDatePickSetClickListener {
		void click(String dateTime, int timestamp);
	}
}
