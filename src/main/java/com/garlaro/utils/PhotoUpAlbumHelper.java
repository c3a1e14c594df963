/*
 * Queries the device's image store on a background thread, groups the rows into PhotoUpImageBucket
 * objects by bucket id, and delivers the list on the UI thread through GetAlbumList. Callers
 * obtain an instance with getHelper and must call init with a Context before execute, so that a
 * ContentResolver exists for the query; the callback has to be set before the task finishes. As an
 * AsyncTask, each helper can be executed only once, so a new one is needed for every read.
 */
package com.garlaro.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.MediaStore;

import com.garlaro.Bean.PhotoUpImageBucket;
import com.garlaro.Bean.PhotoUpImageItem;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 读取系统相册图片，按文件夹分组后通过GetAlbumList回调
 */
public class PhotoUpAlbumHelper extends AsyncTask<Boolean, Void, List<PhotoUpImageBucket>> {

	private ContentResolver cr;
	private GetAlbumList getAlbumList;

	private PhotoUpAlbumHelper() {
	}

	public static PhotoUpAlbumHelper getHelper() {
		return new PhotoUpAlbumHelper();
	}

	public void init(Context context) {
		cr = context.getContentResolver();
	}

	public void setGetAlbumList(GetAlbumList getAlbumList) {
		this.getAlbumList = getAlbumList;
	}

	/**
	 * 参数：是否刷新（每次执行都重新读取）
	 */
	@Override
	protected List<PhotoUpImageBucket> doInBackground(Boolean... params) {
		// LinkedHashMap keeps buckets in first-seen order. Combined with the descending
		// date-modified sort, the bucket holding the newest image comes first, and the images
		// inside each bucket are also newest first.
		LinkedHashMap<String, PhotoUpImageBucket> buckets = new LinkedHashMap<String, PhotoUpImageBucket>();
		String[] columns = {MediaStore.Images.Media.BUCKET_ID,
				MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.DATA};
		Cursor cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, null, null,
				MediaStore.Images.Media.DATE_MODIFIED + " desc");
		// A null cursor yields an empty list, not null.
		if (cursor != null) {
			while (cursor.moveToNext()) {
				String bucketId = cursor.getString(0);
				PhotoUpImageBucket bucket = buckets.get(bucketId);
				if (bucket == null) {
					bucket = new PhotoUpImageBucket();
					// The display name comes from the first row seen for that bucket id.
					bucket.setBucketName(cursor.getString(1));
					buckets.put(bucketId, bucket);
				}
				PhotoUpImageItem item = new PhotoUpImageItem();
				item.setImagePath(cursor.getString(2));
				bucket.getImageList().add(item);
			}
			cursor.close();
		}
		return new ArrayList<PhotoUpImageBucket>(buckets.values());
	}

	@Override
	protected void onPostExecute(List<PhotoUpImageBucket> result) {
		if (getAlbumList != null) {
			getAlbumList.getAlbumList(result);
		}
	}

	public interface GetAlbumList {
		void getAlbumList(List<PhotoUpImageBucket> list);
	}
}
