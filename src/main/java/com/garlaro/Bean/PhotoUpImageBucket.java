/*
 * Serializable album record: a bucket name plus a list of image items, where the count is taken
 * from the list size rather than stored.
 */
package com.garlaro.Bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 一个相册（文件夹）及其图片
 */
public class PhotoUpImageBucket implements Serializable {
	//相册名
	private String bucketName;
	//图片列表
	private List<PhotoUpImageItem> imageList = new ArrayList<PhotoUpImageItem>();

	public String getBucketName() {
		return bucketName;
	}

	public void setBucketName(String bucketName) {
		this.bucketName = bucketName;
	}

	/**
	 * Returns the field itself, so callers add images straight into it and getCount follows.
	 */
	public List<PhotoUpImageItem> getImageList() {
		return imageList;
	}

	//图片数量
	public int getCount() {
		return imageList.size();
	}
}
