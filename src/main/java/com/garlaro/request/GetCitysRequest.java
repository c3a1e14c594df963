package com.garlaro.request;

import com.google.gson.reflect.TypeToken;
import com.garlaro.Bean.CityBean;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

import java.util.List;

/**
 * 省份下的城市列表（provId）
 */
public class GetCitysRequest {
	private static final String URL = "https://m.shop.example/appinterface/city_list";

	public void getCitys(RequestParams params, final GetCitysListener listener) {
		new UpLoadPicRequest().upLoadPic(URL, params, new UpLoadPicRequest.UpLoadPicListener() {
			@Override
			public void success(JSONObject response) {
				// The "data" array is parsed into a list of cities. On failure the listener gets
				// only the status and message.
				List<CityBean> data = UpLoadPicRequest.parse(response, "data", new TypeToken<List<CityBean>>() {
				}.getType());
				listener.success(data);
			}

			@Override
			public void fail(int statusCode, String statusMsg) {
				listener.fail(statusCode, statusMsg);
			}
		});
	}

	public interface GetCitysListener {
		void success(List<CityBean> data);

		void fail(int statusCode, String statusMsg);
	}
}
