package com.garlaro.request;

import com.google.gson.reflect.TypeToken;
import com.garlaro.Bean.SchoolInfo;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

import java.util.List;

/**
 * 城市下的学校列表（cityId）
 */
public class GetSchoolsRequest {
	/**
	 * Callers choose the city through params. This class adds nothing to them.
	 */
	private static final String URL = "https://m.shop.example/appinterface/school_list";

	public void getSchool(RequestParams params, final GetSchoolListener listener) {
		// Same shape as the province request. Only the URL and the element type differ.
		new UpLoadPicRequest().upLoadPic(URL, params, new UpLoadPicRequest.UpLoadPicListener() {
			@Override
			public void success(JSONObject response) {
				// The anonymous TypeToken subclass keeps the List<SchoolInfo> element type.
				List<SchoolInfo> data = UpLoadPicRequest.parse(response, "data", new TypeToken<List<SchoolInfo>>() {
				}.getType());
				listener.success(data);
			}

			@Override
			public void fail(int statusCode, String statusMsg) {
				listener.fail(statusCode, statusMsg);
			}
		});
	}

	public interface GetSchoolListener {
		void success(List<SchoolInfo> data);

		void fail(int statusCode, String statusMsg);
	}
}
