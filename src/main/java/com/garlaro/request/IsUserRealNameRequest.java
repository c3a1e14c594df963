/*
 * Posts a request through UpLoadPicRequest and hands the listener the "statusMsg" and
 * "isIdentityAuth" strings of a successful reply. On failure the code and message pass straight
 * through.
 */
package com.garlaro.request;

import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

/**
 * 实名认证状态：返回isIdentityAuth，失败原因在statusMsg
 */
public class IsUserRealNameRequest {

	public void isExit(String url, RequestParams params, final IsUserRealNameListener listener) {
		new UpLoadPicRequest().upLoadPic(url, params, new UpLoadPicRequest.UpLoadPicListener() {
			@Override
			public void success(JSONObject response) {
				// optString turns a missing field into an empty string. statusCode is fixed at 0
				// because success is reached only for that code.
				listener.success(0, response.optString("statusMsg"), response.optString("isIdentityAuth"));
			}

			@Override
			public void fail(int statusCode, String statusMsg) {
				listener.fail(statusCode, statusMsg);
			}
		});
	}

	public interface IsUserRealNameListener {
		void success(int statusCode, String statusMsg, String isIdentityAuth);

		void fail(int statusCode, String msg);
	}
}
