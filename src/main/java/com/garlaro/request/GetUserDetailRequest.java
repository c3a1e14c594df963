package com.garlaro.request;

import com.garlaro.Bean.UserInfo;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

/**
 * 用户详情：UserInfo字段在JSON顶层
 */
public class GetUserDetailRequest {
	private static final String URL = "https://m.shop.example/appinterface/user_detail";

	public void getUserDetail(RequestParams params, final GetUserDetailListener listener) {
		new UpLoadPicRequest().upLoadPic(URL, params, new UpLoadPicRequest.UpLoadPicListener() {
			@Override
			public void success(JSONObject response) {
				// A null key with a class parses UserInfo from the whole response, not from a
				// "data" field.
				UserInfo data = UpLoadPicRequest.parse(response, null, UserInfo.class);
				// The status code passed on success is always 0. Errors arrive only through fail.
				listener.success(0, data);
			}

			@Override
			public void fail(int statusCode, String statusMsg) {
				listener.fail(statusCode, statusMsg);
			}
		});
	}

	/**
	 * success receives 0 for statusCode. Only fail carries a real code.
	 */
	public interface GetUserDetailListener {
		void success(int statusCode, UserInfo data);

		void fail(int statusCode, String statusMsg);
	}
}
