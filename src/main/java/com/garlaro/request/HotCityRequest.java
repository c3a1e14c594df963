package com.garlaro.request;

import com.google.gson.reflect.TypeToken;
import com.garlaro.Bean.citySelect;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

import java.util.List;

/**
 * 热门及全部城市
 */
public class HotCityRequest {
	private static final String URL = "https://m.shop.example/appinterface/city_select";

	/**
	 * Same flow as the other list requests. Only the URL and the element type differ.
	 */
	public void getHotCitys(RequestParams params, final HotCityListener listener) {
		new UpLoadPicRequest().upLoadPic(URL, params, new UpLoadPicRequest.UpLoadPicListener() {
			@Override
			public void success(JSONObject response) {
				// The anonymous TypeToken subclass keeps the List<citySelect> element type.
				List<citySelect> data = UpLoadPicRequest.parse(response, "data", new TypeToken<List<citySelect>>() {
				}.getType());
				listener.success(data);
			}

			@Override
			public void fail(int statusCode, String statusMsg) {
				listener.fail(statusCode, statusMsg);
			}
		});
	}

	public interface HotCityListener {
		void success(List<citySelect> data);

		void fail(int statusCode, String statusMsg);
	}
}
