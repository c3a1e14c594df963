package com.garlaro.request;

import com.google.gson.reflect.TypeToken;
import com.garlaro.Bean.InvateInfo;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

import java.util.List;

/**
 * 邀请记录列表
 */
public class GetInvateRecordRequest {
	private static final String URL = "https://m.shop.example/appinterface/invitation_record";

	public void getInvateRecord(RequestParams params, final GetInvateRecordListener listener) {
		new UpLoadPicRequest().upLoadPic(URL, params, new UpLoadPicRequest.UpLoadPicListener() {
			@Override
			public void success(JSONObject response) {
				List<InvateInfo> data = UpLoadPicRequest.parse(response, "data", new TypeToken<List<InvateInfo>>() {
				}.getType());
				// The flag is always 0 on success. Errors reach the listener only through fail.
				listener.success(0, data);
			}

			@Override
			public void fail(int statusCode, String statusMsg) {
				listener.fail(statusCode, statusMsg);
			}
		});
	}

	public interface GetInvateRecordListener {
		void success(int flag, List<InvateInfo> data);

		void fail(int statusCode, String statusMsg);
	}
}
