/*
 * Abstract raw-response handler that sends its own requests: each get or post forwards the URL and
 * parameters to the shared ApiHttpClient instance, passing itself as the handler that receives the
 * reply.
 */
package com.telsario.pzlibrary.http.request;

import com.telsario.pzlibrary.http.ApiHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;

public abstract class MmfqAsyncClient extends AsyncHttpResponseHandler {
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
