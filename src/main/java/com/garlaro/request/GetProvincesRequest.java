package com.garlaro.request;

import com.google.gson.reflect.TypeToken;
import com.garlaro.Bean.Province;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

import java.util.List;

/**
 * 省份列表
 */
public class GetProvincesRequest {
	/**
	 * The endpoint takes no parameters, so an empty RequestParams is sent.
	 */
	private static final String URL = "https://m.shop.example/appinterface/province_list";

	public void getProvinces(final GetProvincesListener listener) {
		// The request goes through UpLoadPicRequest.upLoadPic. The listener gets the list under
		// "data", or the status code and message unchanged.
		new UpLoadPicRequest().upLoadPic(URL, new RequestParams(), new UpLoadPicRequest.UpLoadPicListener() {
			@Override
			public void success(JSONObject response) {
				// The anonymous TypeToken subclass keeps the generic List<Province> type, so the
				// elements are read as Province.
				List<Province> data = UpLoadPicRequest.parse(response, "data", new TypeToken<List<Province>>() {
				}.getType());
				listener.success(data);
			}

			@Override
			public void fail(int statusCode, String statusMsg) {
				listener.fail(statusCode, statusMsg);
			}
		});
	}

	public interface GetProvincesListener {
		void success(List<Province> data);

		void fail(int statusCode, String statusMsg);
	}
}
