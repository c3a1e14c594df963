package com.telsario.pzlibrary.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

public class BitmapUtil {

	private static final int MAX_SIDE = 800; // 压缩后最长边

	public static Bitmap getBitmapByPath(String path) {
		return BitmapFactory.decodeFile(path);
	}

	// 缩放到指定宽高
	public static Bitmap zoomBitmap(Bitmap bitmap, int width, int height) {
		Matrix matrix = new Matrix();
		// Width and height scale separately, so the aspect ratio changes unless the target keeps
		// it.
		matrix.postScale((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	// 按采样率读取图片，最长边不超过 MAX_SIDE
	public static Bitmap compressImage(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass reads only the dimensions into outWidth/outHeight, without decoding
		// pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int side = Math.max(options.outWidth, options.outHeight);
		options.inSampleSize = 1;
		// Example: a 3000 px side gives sample 4 (3000/4 = 750 ≤ 800). If the size is unreadable,
		// side is not positive and the sample stays 1.
		while (side / options.inSampleSize > MAX_SIDE) {
			options.inSampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}

	@SuppressWarnings("deprecation")
	public static Drawable getDrawable(Bitmap bitmap) {
		return new BitmapDrawable(bitmap);
	}
}
