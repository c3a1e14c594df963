/*
 * Grabs one frame of a video as a Bitmap, releasing the retriever in every case and returning null
 * when reading fails.
 */
package com.garlaro.utils;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

public class Utils {

	/**
	 * 取视频的一帧作为缩略图，失败返回null
	 */
	public static Bitmap createVideoThumbnail(String filePath) {
		Bitmap bitmap = null;
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		try {
			retriever.setDataSource(filePath);
			// A negative time lets the retriever return any frame it considers representative.
			bitmap = retriever.getFrameAtTime(-1);
		} catch (RuntimeException e) {
			e.printStackTrace();
		} finally {
			try {
				retriever.release();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return bitmap;
	}
}
