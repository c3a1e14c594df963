/*
 * Holds one AsyncHttpClient behind a lazily created singleton and sends GET and POST through it,
 * after serverUrl may have rewritten the address. The client is subclassed so that each request
 * runs with its own HttpContext layered on the shared one.
 */
package com.telsario.pzlibrary.http;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpRequest;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;

import cz.msebera.android.httpclient.client.methods.HttpUriRequest;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;
import cz.msebera.android.httpclient.protocol.BasicHttpContext;
import cz.msebera.android.httpclient.protocol.HttpContext;

/**
 * 网络请求入口(单例)，系统属性 mmfq.server 设置时把请求的协议和主机换成它
 */
public class ApiHttpClient {

	private static ApiHttpClient instance;
	private AsyncHttpClient client = new AsyncHttpClient() {
		// 每个请求用自己的HttpContext：共用一个时，并发请求会读到别的请求已释放的连接
		@Override
		protected AsyncHttpRequest newAsyncHttpRequest(DefaultHttpClient client, HttpContext httpContext,
				HttpUriRequest uriRequest, String contentType, ResponseHandlerInterface responseHandler, Context context) {
			// A BasicHttpContext with a parent reads the shared attributes but keeps each
			// request's own writes to itself.
			return super.newAsyncHttpRequest(client, new BasicHttpContext(httpContext), uriRequest, contentType,
					responseHandler, context);
		}
	};

	/**
	 * synchronized, so two threads calling this first at the same time cannot create two
	 * instances.
	 */
	public static synchronized ApiHttpClient getInstance() {
		if (instance == null) {
			instance = new ApiHttpClient();
		}
		return instance;
	}

	public RequestHandle get(String url, RequestParams params, ResponseHandlerInterface handler) {
		return client.get(serverUrl(url), params, handler);
	}

	public RequestHandle post(String url, RequestParams params, ResponseHandlerInterface handler) {
		return client.post(serverUrl(url), params, handler);
	}

	// 换成 mmfq.server 的地址，路径和参数不变
	private static String serverUrl(String url) {
		String server = System.getProperty("mmfq.server");
		if (server == null || server.length() == 0) {
			return url;
		}
		// The trailing slash is removed because the path kept below already starts with '/'.
		if (server.endsWith("/")) {
			server = server.substring(0, server.length() - 1);
		}
		// The search starts just past "://", so everything from the host's following '/' on,
		// including path and query, is kept. Without "://", indexOf returns -1, and the search
		// starts at index 2. A url with no path at all becomes just the server.
		int path = url.indexOf('/', url.indexOf("://") + 3);
		return path < 0 ? server : server + url.substring(path);
	}
}
