/*
 * Lazily created singleton that runs a platform share and hands the completion, error or cancel
 * result to the caller's listener on the main thread, through a handler tied to the main looper.
 */
package com.garlaro.httpdata;

import android.os.Handler;
import android.os.Looper;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import java.util.HashMap;

/**
 * 第三方分享：调用平台分享，结果回到主线程通知
 */
public class ThirdShare {
	private static ThirdShare instance;
	private Handler mHandler = new Handler(Looper.getMainLooper());

	public static ThirdShare getInstance() {
		if (instance == null) {
			instance = new ThirdShare();
		}
		return instance;
	}

	public void share(Platform platform, Platform.ShareParams params, final ThirdShareListener listener) {
		// The action listener is set on the platform before share is called; a later share on the
		// same platform replaces it with a new one.
		platform.setPlatformActionListener(new PlatformActionListener() {
			@Override
			public void onComplete(Platform p, final int action, final HashMap<String, Object> res) {
				// Posting moves the callback to the main thread, so listener code can update views
				// whatever thread the platform reports from.
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						listener.share(res, action);
					}
				});
			}

			@Override
			public void onError(Platform p, final int action, final Throwable t) {
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						listener.fail(t, action);
					}
				});
			}

			@Override
			public void onCancel(Platform p, final int action) {
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						// A cancel carries a fixed message in place of a result map or error.
						listener.cancel("分享取消", action);
					}
				});
			}
		});
		platform.share(params);
	}

	public interface ThirdShareListener {
		void share(HashMap<String, Object> hashmap, int action);

		void fail(Throwable error, int action);

		void cancel(String message, int action);
	}
}
