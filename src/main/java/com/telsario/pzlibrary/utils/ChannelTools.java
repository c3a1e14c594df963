/*
 * Reads a channel tag from the installed APK. getChannel returns the text after the first
 * META-INF/hs_ zip entry's first underscore, or "0000". The other methods call getChannel and
 * split that text on underscores into a number and a second code, differing in defaults and in
 * whether the number's first character is dropped.
 */
package com.telsario.pzlibrary.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 渠道信息
 */
public class ChannelTools {

	private static String Tag = "channel";

	/**
	 * 读取渠道名
	 */
	public static String getChannel(Context context) {
		// Stays empty when no marker entry exists or the APK cannot be read, which leads to the
		// "0000" result below.
		String channel = "";
		String apkPath = context.getApplicationInfo().sourceDir;
		ZipFile apkZip = null;
		try {
			apkZip = new ZipFile(apkPath);
			Enumeration<?> entries = apkZip.entries();
			while (entries.hasMoreElements()) {
				ZipEntry entry = (ZipEntry) entries.nextElement();
				String entryName = entry.getName();
				// Only the entry name matters, and the first match in zip order wins.
				if (entryName.startsWith("META-INF/hs_")) {
					channel = entryName;
					break;
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (apkZip != null) {
				try {
					apkZip.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		// Example: "META-INF/hs_5001_abc" splits into ["META-INF/hs", "5001", "abc"], and cutting
		// past the prefix plus one underscore yields "5001_abc"; an empty name splits into one
		// element and returns "0000".
		String[] strings = channel.split("_");
		if (strings == null || strings.length < 2) {
			return "0000";
		}
		channel = channel.substring(strings[0].length() + 1);
		return channel;
	}



	public static void setChannelValues(Context ctx, String chnnelNo,
										String channelName) {
		String channelInfo = getChannel(ctx);
		Log.d(Tag, "channelInfo = " + channelInfo);
		String channel_no = null;
		String channel_um = null;
		if (!TextUtils.isEmpty(channelInfo)) {
			// Only the first two underscore-separated parts are used; later parts are ignored.
			String[] _channel_info = channelInfo.split("_");
			if (_channel_info != null && _channel_info.length > 0) {
				channel_no = _channel_info[0];
				if (_channel_info.length > 1) {
					channel_um = _channel_info[1];
				}
			}
		}
		if (channel_no != null) {
			// Drops the first character, so "5001" becomes "001"; the result is only logged.
			String chann = channel_no.substring(1, channel_no.length());
			Log.i("TAG","chann="+chann);
			Log.d(Tag, "channel_no = " + channel_no);
		}
		if (channel_um != null) {
			Log.i("TAG","um="+channel_um);
			Log.d(Tag, "channel_um = " + channel_um);
		}
	}

	/**
	 * 得到渠道号
	 */
	public static String[] setChannelValues(Context context) {
		String[] ret = new String[2];
		String channelInfo = getChannel(context);
		Log.d(Tag, "channelInfo = " + channelInfo);
		String channel_no = null;
		String channel_um = "";
		if (!TextUtils.isEmpty(channelInfo)) {
			String[] _channel_info = channelInfo.split("_");
			if (_channel_info != null && _channel_info.length > 0) {
				channel_no = _channel_info[0];
				if (_channel_info.length > 1) {
					channel_um = _channel_info[1];
				}
			}
		}
		if (channel_no != null) {
			// The first character is dropped here too, so "5001_abc" gives {"001", "abc"} and
			// getChannel's "0000" fallback gives {"000", ""}.
			channel_no = channel_no.substring(1, channel_no.length());
			Log.d(Tag, "channel_no = " + channel_no);
		} else {
			channel_no = "0000";
		}
		ret[0] = channel_no;
		ret[1] = channel_um;
		if (!TextUtils.isEmpty(channel_um)) {
			Log.d(Tag, "channel_um = " + channel_um);

		}
		return ret;
	}

	/**
	 * 得到渠道号
	 */
	public static String[] getChannelInfo(Context context) {
		String channelInfo = getChannel(context);
		String channel_no = null;
		String channel_um = null;
		// Defaults fill whichever part is empty or missing; the number keeps its first character,
		// so "5001_abc" gives {"5001", "abc"} and "0000" gives {"0000", "WG0000"}.
		String[] ret = {"0000", "WG0000"};
		if (!TextUtils.isEmpty(channelInfo)) {
			String[] _channel_info = channelInfo.split("_");
			if (_channel_info != null && _channel_info.length > 0) {
				channel_no = _channel_info[0];
				if (_channel_info.length > 1) {
					channel_um = _channel_info[1];
				}
			}
		}
		if (!TextUtils.isEmpty(channel_no)) {
			ret[0] = channel_no;
		}
		if (!TextUtils.isEmpty(channel_um)) {
			ret[1] = channel_um;
		}
		return ret;
	}
}
