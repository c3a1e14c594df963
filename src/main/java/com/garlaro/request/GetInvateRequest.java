package com.garlaro.request;

import com.garlaro.Bean.InvateInfo;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

/**
 * 邀请好友信息：InvateInfo字段在JSON顶层
 */
public class GetInvateRequest {
	private static final String URL = "https://m.shop.example/appinterface/my_invitation";

	public void getInvate(RequestParams params, final GetInvateListener listener) {
		new UpLoadPicRequest().upLoadPic(URL, params, new UpLoadPicRequest.UpLoadPicListener() {
			@Override
			public void success(JSONObject response) {
				// A null key parses the whole response as InvateInfo, since its fields sit at the
				// top level.
				InvateInfo data = UpLoadPicRequest.parse(response, null, InvateInfo.class);
				listener.success(0, data);
			}

			@Override
			public void fail(int statusCode, String statusMsg) {
				listener.fail(statusCode, statusMsg);
			}
		});
	}

	public interface GetInvateListener {
		void success(int flag, InvateInfo data);

		void fail(int statusCode, String statusMsg);
	}
}
