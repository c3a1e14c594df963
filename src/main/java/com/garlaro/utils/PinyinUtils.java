/*
 * Maps a pinyin string to its upper-cased first Latin letter, returning "#" for null, empty or any
 * other first character.
 */
package com.garlaro.utils;

/**
 * 拼音首字母
 */
public class PinyinUtils {

	/**
	 * 拼音的首字母（大写），不是字母时返回"#"
	 */
	public static String getFirstLetter(String pinyin) {
		if (pinyin == null || pinyin.length() == 0) {
			return "#";
		}
		char c = Character.toUpperCase(pinyin.charAt(0));
		if (c >= 'A' && c <= 'Z') {
			return String.valueOf(c);
		}
		return "#";
	}
}
