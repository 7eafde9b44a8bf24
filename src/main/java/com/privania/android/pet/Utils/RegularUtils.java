package com.privania.android.pet.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 从 html 中取出所有 img 标签的 src、width、height（三个数组一一对应）
 */
public class RegularUtils {

	private static final Pattern IMG = Pattern.compile("<img[^>]*>");

	public static String[] getImgs(String html) {
		return getAttributes(html, "src");
	}

	public static String[] getWidths(String html) {
		return getAttributes(html, "width");
	}

	public static String[] getHeights(String html) {
		return getAttributes(html, "height");
	}

	/** 每个 img 一项，没有该属性时为 "0" */
	private static String[] getAttributes(String html, String name) {
		List<String> values = new ArrayList<String>();
		if (html != null) {
			Pattern attr = Pattern.compile("\\b" + name + "\\s*=\\s*[\"']?([^\"'\\s>]*)", Pattern.CASE_INSENSITIVE);
			Matcher img = IMG.matcher(html);
			while (img.find()) {
				Matcher m = attr.matcher(img.group());
				values.add(m.find() ? m.group(1) : "0");
			}
		}
		return values.toArray(new String[values.size()]);
	}
}
