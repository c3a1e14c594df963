/*
 * Abstract text response handler that sends its own requests: each get or post forwards the URL
 * and parameters to the shared ApiHttpClient instance with itself as callback, so subclasses
 * receive replies as strings.
 */
package com.telsario.pzlibrary.http.request;

import com.telsario.pzlibrary.http.ApiHttpClient;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

public abstract class MmfqAsynnClientText extends TextHttpResponseHandler {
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
