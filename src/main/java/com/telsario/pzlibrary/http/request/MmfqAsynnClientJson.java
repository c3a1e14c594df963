/*
 * Abstract JSON response handler that sends its own requests: each get or post forwards the URL
 * and parameters to the shared ApiHttpClient instance with itself as callback, so subclasses
 * receive replies parsed as JSON.
 */
package com.telsario.pzlibrary.http.request;

import com.telsario.pzlibrary.http.ApiHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;

public abstract class MmfqAsynnClientJson extends JsonHttpResponseHandler {
	public RequestHandle get(String url) {
		return ApiHttpClient.getInstance().get(url, null, this);
	}

	public RequestHandle get(String url, RequestParams params) {
		return ApiHttpClient.getInstance().get(url, params, this);
	}

	public RequestHandle post(String url, RequestParams params) {
		return ApiHttpClient.getInstance().post(url, params, this);
	}
}
