package com.privania.android.pet.Utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {

	public static void showShort(Context context, String msg) {
		show(context, msg, Toast.LENGTH_SHORT);
	}

	public static void showShort(Context context, int resId) {
		show(context, context.getString(resId), Toast.LENGTH_SHORT);
	}

	public static void show(Context context, String msg, int duration) {
		Toast.makeText(context, msg, duration).show();
	}
}
