package com.telsario.pzlibrary.http;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;

/**
 * 网络请求入口(单例)，系统属性 mmfq.server 设置时把请求的协议和主机换成它
 */
public class ApiHttpClient {

	private static ApiHttpClient instance;
	private AsyncHttpClient client = new AsyncHttpClient();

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
		if (server.endsWith("/")) {
			server = server.substring(0, server.length() - 1);
		}
		int path = url.indexOf('/', url.indexOf("://") + 3);
		return path < 0 ? server : server + url.substring(path);
	}
}
