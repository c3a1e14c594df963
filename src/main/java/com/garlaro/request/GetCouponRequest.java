package com.garlaro.request;

import com.google.gson.reflect.TypeToken;
import com.garlaro.Bean.CouponInfo;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

import java.util.List;

/**
 * 优惠券列表：coupon_status 0未使用 1已使用 2已过期
 */
public class GetCouponRequest {
	private static final String URL = "https://m.shop.example/appinterface/coupon_list";

	public void getCoupon(RequestParams params, final GetCouponListener listener) {
		new UpLoadPicRequest().upLoadPic(URL, params, new UpLoadPicRequest.UpLoadPicListener() {
			@Override
			public void success(JSONObject response) {
				List<CouponInfo> data = UpLoadPicRequest.parse(response, "data", new TypeToken<List<CouponInfo>>() {
				}.getType());
				// 0 is always passed as the status here. Failures come only through fail.
				listener.success(0, data);
			}

			@Override
			public void fail(int statusCode, String statusMsg) {
				listener.fail(statusCode, statusMsg);
			}
		});
	}

	public interface GetCouponListener {
		void success(int statusCode, List<CouponInfo> data);

		void fail(int statusCode, String statusMsg);
	}
}
