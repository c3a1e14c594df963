/*
 * Posts login parameters through UpLoadPicRequest and passes the reply's statusMsg, appToken and
 * refer strings to the listener on success. On failure the code and message pass straight through.
 */
package com.garlaro.request;

import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

/**
 * 登录（密码或短信验证码）：返回appToken、refer
 */
public class UserLoginRequest {

	public void login(String url, RequestParams params, final UserLoginListener listener) {
		new UpLoadPicRequest().upLoadPic(url, params, new UpLoadPicRequest.UpLoadPicListener() {
			@Override
			public void success(JSONObject response) {
				// An absent appToken or refer arrives as an empty string, not as null.
				listener.success(0, response.optString("statusMsg"), response.optString("appToken"), response.optString("refer"));
			}

			@Override
			public void fail(int statusCode, String statusMsg) {
				listener.fail(statusCode, statusMsg);
			}
		});
	}

	public interface UserLoginListener {
		void success(int statusCode, String statusMsg, String appToken, String refer);

		void fail(int statusCode, String msg);
	}
}
