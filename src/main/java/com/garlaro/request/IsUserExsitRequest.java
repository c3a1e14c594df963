/*
 * Posts a request through UpLoadPicRequest and gives the listener the reply's "statusMsg" and
 * "telephone_exist" strings on success. On failure the code and message pass straight through.
 */
package com.garlaro.request;

import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

/**
 * 手机号是否已注册：返回telephone_exist
 */
public class IsUserExsitRequest {

	public void isExit(String url, RequestParams params, final IsUserExsitListener listener) {
		new UpLoadPicRequest().upLoadPic(url, params, new UpLoadPicRequest.UpLoadPicListener() {
			@Override
			public void success(JSONObject response) {
				// 0 is the only computed code that leads here. A missing field comes through as an
				// empty string.
				listener.success(0, response.optString("statusMsg"), response.optString("telephone_exist"));
			}

			@Override
			public void fail(int statusCode, String statusMsg) {
				listener.fail(statusCode, statusMsg);
			}
		});
	}

	public interface IsUserExsitListener {
		void success(int statusCode, String statusMsg, String telephone_exist);

		void fail(int statusCode, String msg);
	}
}
