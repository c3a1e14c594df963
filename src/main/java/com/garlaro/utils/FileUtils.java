/*
 * File helpers: one writes a Bitmap as a JPEG to external storage, one formats a byte count with a
 * unit, and one builds an intent that opens a PDF in another app.
 */
package com.garlaro.utils;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;

public class FileUtils {

	/**
	 * 保存图片到SD卡根目录，name以"/"开头，失败返回null
	 */
	public static File saveBitmap(Bitmap bm, String name) {
		if (bm == null || !Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return null;
		}
		// name is appended as it stands, so "/a.jpg" lands directly under the storage root.
		// Without the leading slash, the name would run into the directory's own name.
		File file = new File(Environment.getExternalStorageDirectory() + name);
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			// JPEG is written at quality 90 of 100. The stream is closed in the finally block on
			// both the success and the error path.
			bm.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.flush();
			return file;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 文件大小转为B、K、M、G
	 */
	public static String FormetFileSize(long fileS) {
		DecimalFormat df = new DecimalFormat("0.00");
		// Thresholds are powers of 1024: 1536 gives "1.50K" and 1048576 gives "1.00M". A negative
		// size takes the first branch and is shown in bytes. The decimal sign follows the default
		// locale.
		if (fileS < 1024) {
			return df.format((double) fileS) + "B";
		} else if (fileS < 1048576) {
			return df.format((double) fileS / 1024) + "K";
		} else if (fileS < 1073741824) {
			return df.format((double) fileS / 1048576) + "M";
		}
		return df.format((double) fileS / 1073741824) + "G";
	}

	/**
	 * 用其它应用打开pdf
	 */
	public static Intent getPdfFileIntent(String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		// NEW_TASK allows the intent to be started from a non-Activity context.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.parse(url), "application/pdf");
		return intent;
	}
}
