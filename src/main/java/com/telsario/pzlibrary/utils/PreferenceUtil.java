/*
 * Reads and writes strings in the app's default SharedPreferences. putString uses commit, which
 * writes synchronously before returning.
 */
package com.telsario.pzlibrary.utils;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * 本地保存的键值
 */
public class PreferenceUtil {

	// 没有保存过时返回 ""
	public static String getString(Context context, String key) {
		return PreferenceManager.getDefaultSharedPreferences(context).getString(key, "");
	}

	public static void putString(Context context, String key, String value) {
		PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).commit();
	}
}
