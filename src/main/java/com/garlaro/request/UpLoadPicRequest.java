/*
 * Sends a POST through MmfqAsynnClientJson and turns each of its callbacks into one
 * UpLoadPicListener call, so the wrapper requests only ever see success with a JSON object or fail
 * with a code and message. A reply counts as success only when it is a JSON object whose
 * statusCode is 0 or absent. An array, a null body, a non-zero code and any transport failure all
 * become fail. parse is shared by the wrappers to read one field with Gson.
 */
package com.garlaro.request;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.telsario.pzlibrary.http.request.MmfqAsynnClientJson;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Type;

import cz.msebera.android.httpclient.Header;

/**
 * 通用请求：statusCode为0时返回整个JSON，其余请求都经由它
 */
public class UpLoadPicRequest extends MmfqAsynnClientJson {
	private static final String NET_FAIL = "网络请求失败";
	private UpLoadPicListener listener;

	public void upLoadPic(String url, RequestParams params, UpLoadPicListener listener) {
		// The listener is stored before post so that the later callbacks find it. Reusing one
		// instance for two calls would route both replies to the second listener, so each wrapper
		// creates a fresh instance per call.
		this.listener = listener;
		post(url, params);
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
		if (response == null) {
			listener.fail(statusCode, "返回数据为空");
			return;
		}
		// A missing or non-numeric statusCode falls back to 0, so such a reply is treated as
		// success.
		int code = response.optInt("statusCode", 0);
		if (code != 0) {
			listener.fail(code, response.optString("statusMsg"));
		} else {
			listener.success(response);
		}
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
		listener.fail(statusCode, "返回数据格式错误");
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
		// An error body's own statusMsg is preferred, and NET_FAIL is used when the body is null
		// or has no statusMsg.
		listener.fail(statusCode, errorResponse == null ? NET_FAIL : errorResponse.optString("statusMsg", NET_FAIL));
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
		listener.fail(statusCode, NET_FAIL);
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
		listener.fail(statusCode, NET_FAIL);
	}

	/** Gson解析：key为null时解析整个JSON，字段不存在时返回null */
	static <T> T parse(JSONObject response, String key, Type type) {
		// With key "data" and a reply {"data":[...]}, the array is parsed. A string or number
		// value, or a missing key, gives null.
		Object obj = key == null ? response : response.opt(key);
		if (!(obj instanceof JSONObject) && !(obj instanceof JSONArray)) {
			return null;
		}
		return new Gson().fromJson(obj.toString(), type);
	}

	public interface UpLoadPicListener {
		void success(JSONObject response);

		void fail(int statusCode, String statusMsg);
	}
}
