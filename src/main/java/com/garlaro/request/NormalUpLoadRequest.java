/*
 * Posts a request through UpLoadPicRequest and reports only the outcome: code 0 with the server's
 * statusMsg on success, or the failing code and message.
 */
package com.garlaro.request;

import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

/**
 * 普通提交：返回statusCode和statusMsg
 */
public class NormalUpLoadRequest {

	public void upLoad(String url, RequestParams params, final NormalUpLoadListener listener) {
		new UpLoadPicRequest().upLoadPic(url, params, new UpLoadPicRequest.UpLoadPicListener() {
			@Override
			public void success(JSONObject response) {
				// The rest of the reply is dropped. Use UpLoadPicRequest directly when its other
				// fields are needed.
				listener.success(0, response.optString("statusMsg"));
			}

			@Override
			public void fail(int statusCode, String statusMsg) {
				listener.fail(statusCode, statusMsg);
			}
		});
	}

	public interface NormalUpLoadListener {
		void success(int statusCode, String statusMsg);

		void fail(int failCode, String failMsg);
	}
}
