package com.garlaro.request;

import com.google.gson.reflect.TypeToken;
import com.garlaro.Bean.TagInfos;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

import java.util.List;

/**
 * 发帖标签列表
 */
public class GetLablistRequest {
	private static final String URL = "https://m.shop.example/appinterface/label_list";

	public void getLabel(RequestParams params, final GetLablistListener listener) {
		new UpLoadPicRequest().upLoadPic(URL, params, new UpLoadPicRequest.UpLoadPicListener() {
			@Override
			public void success(JSONObject response) {
				List<TagInfos> data = UpLoadPicRequest.parse(response, "data", new TypeToken<List<TagInfos>>() {
				}.getType());
				// 0 is always passed as what. The "data" array is parsed into a list of tags.
				listener.success(0, data);
			}

			@Override
			public void fail(int statusCode, String statusMsg) {
				listener.fail(statusCode, statusMsg);
			}
		});
	}

	public interface GetLablistListener {
		void success(int what, List<TagInfos> data);

		void fail(int statusCode, String statusMsg);
	}
}
