/*
 * Application subclass that stores itself in a static field when created, sets up the shared image
 * loader with an unlimited disk cache in its own cache folder, and keeps a list of activities that
 * callers add to it.
 */
package com.garlaro.app;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import android.app.Activity;
import android.app.Application;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.utils.StorageUtils;

public class MmfqApplication extends Application {
	private static MmfqApplication instance;
	private List<Activity> activities = new ArrayList<Activity>();
	public static String locationCity = "";// 定位到的城市

	@Override
	public void onCreate() {
		super.onCreate();
		// Set before the loader setup, so getInstance returns this object once onCreate has run
		// and returns null before then.
		instance = this;
		//图片加载框架初始化
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
				.diskCache(new UnlimitedDiskCache(imageDiskCache())).build();
		// The loader is a process-wide singleton, so it must be set up here before any adapter
		// calls displayImage.
		ImageLoader.getInstance().init(config);
	}

	public static MmfqApplication getInstance() {
		return instance;
	}

	public void addActivity(Activity activity) {
		activities.add(activity);
	}

	/** 图片缓存目录 */
	public File imageDiskCache() {
		// The folder is resolved through the storage helper, which picks the location, and each
		// call returns it again.
		return StorageUtils.getOwnCacheDirectory(this, "mmfq/imageCache");
	}
}
