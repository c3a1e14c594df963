/*
 * Blank checks in which null, empty and whitespace-only strings all count as blank.
 */
package com.telsario.pzlibrary.utils;

public class StringUtil {

	// null 或只有空白
	public static boolean isBlank(String str) {
		return str == null || str.trim().length() == 0;
	}

	public static boolean isNotBlank(String str) {
		return !isBlank(str);
	}
}
