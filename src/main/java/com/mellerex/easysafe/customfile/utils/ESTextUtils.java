package com.mellerex.easysafe.customfile.utils;

public class ESTextUtils {

	/** true for null or "". */
	public static boolean isEmpty(String text) {
		return text == null || text.length() == 0;
	}
}
