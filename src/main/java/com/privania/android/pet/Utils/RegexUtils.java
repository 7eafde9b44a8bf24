package com.privania.android.pet.Utils;

import java.util.regex.Pattern;

/**
 * 输入校验
 */
public class RegexUtils {

	/** 11 位手机号，1 开头 */
	public static boolean checkPhone(String phone) {
		return phone != null && Pattern.matches("1[3-9]\\d{9}", phone);
	}

	/** 只能包含中文字符、英文字母、数字和下划线 */
	public static boolean checkNickname(String nickname) {
		return nickname != null && Pattern.matches("[\\u4e00-\\u9fa5A-Za-z0-9_]+", nickname);
	}

	/** 非负的整数或小数，如 5、5.、5.2、.5 */
	public static boolean isRealNumber(String number) {
		return number != null && Pattern.matches("\\d+\\.?\\d*|\\.\\d+", number);
	}
}
