/*
 * Posts a request through UpLoadPicRequest and, when the reply succeeds, parses its "data" field
 * with Gson into a list of Discovery. On failure the code and message pass through unchanged.
 */
package com.garlaro.request;

import com.google.gson.reflect.TypeToken;
import com.garlaro.Bean.Discovery;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

import java.util.List;

/**
 * 发现列表（全部或我的）
 */
public class GetDiscoveryDataRequest {
	public void getDiscoveryData(String url, RequestParams params, final GetDiscoveryDataListener listener) {
		new UpLoadPicRequest().upLoadPic(url, params, new UpLoadPicRequest.UpLoadPicListener() {
			@Override
			public void success(JSONObject response) {
				// This is null when "data" is missing or is neither a JSON object nor an array,
				// and that null reaches the listener.
				List<Discovery> data = UpLoadPicRequest.parse(response, "data", new TypeToken<List<Discovery>>() {
				}.getType());
				listener.success(data);
			}

			@Override
			public void fail(int statusCode, String statusMsg) {
				listener.fail(statusCode, statusMsg);
			}
		});
	}

	public interface GetDiscoveryDataListener {
		void success(List<Discovery> data);

		void fail(int statusCode, String statusMsg);
	}
}
