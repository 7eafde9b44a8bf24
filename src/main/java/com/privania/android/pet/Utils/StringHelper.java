package com.privania.android.pet.Utils;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 汉字转拼音
 */
public class StringHelper {

	/** 全拼，如 "金毛" → "jinmao"；非汉字原样保留 */
	public static String getPingYin(String src) {
		return toPinyin(src, false);
	}

	/** 各字拼音的大写首字母，如 "金毛" → "JM"（用作索引字母） */
	public static String getPinYinHeadChar(String src) {
		return toPinyin(src, true);
	}

	private static String toPinyin(String src, boolean headOnly) {
		HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		StringBuilder sb = new StringBuilder();
		for (char c : src.toCharArray()) {
			String[] pinyin = null;
			try {
				pinyin = PinyinHelper.toHanyuPinyinStringArray(c, format);
			} catch (BadHanyuPinyinOutputFormatCombination e) {
				e.printStackTrace();
			}
			if (pinyin == null || pinyin.length == 0) {
				sb.append(c);
			} else {
				sb.append(headOnly ? pinyin[0].substring(0, 1).toUpperCase() : pinyin[0]);
			}
		}
		return sb.toString();
	}
}
