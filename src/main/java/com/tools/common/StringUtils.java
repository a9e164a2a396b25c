package com.tools.common;

public class StringUtils {

	/** 转为整数，无法转换时返回默认值 */
	public static int toInt(String text, int defaultValue) {
		// " 42 " gives 42, while null, "4.2" and "3000000000" all give defaultValue.
		try {
			return Integer.parseInt(text.trim());
		} catch (Exception e) {
			return defaultValue;
		}
	}
}
