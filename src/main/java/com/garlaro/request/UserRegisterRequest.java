/*
 * Posts registration parameters through UpLoadPicRequest and gives the listener the reply's
 * statusMsg and sendURLPath on success, or the failing code and message.
 */
package com.garlaro.request;

import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

/**
 * 注册：返回sendURLPath
 */
public class UserRegisterRequest {

	public void register(String url, RequestParams params, final UserRegisterListener listener) {
		new UpLoadPicRequest().upLoadPic(url, params, new UpLoadPicRequest.UpLoadPicListener() {
			@Override
			public void success(JSONObject response) {
				// statusCode is fixed at 0, the only computed code that reaches success. A missing
				// sendURLPath comes through as an empty string.
				listener.success(0, response.optString("statusMsg"), response.optString("sendURLPath"));
			}

			@Override
			public void fail(int statusCode, String statusMsg) {
				listener.fail(statusCode, statusMsg);
			}
		});
	}

	public interface UserRegisterListener {
		void success(int statusCode, String statusMsg, String sendURLPath);

		void fail(int statusCode, String msg);
	}
}
