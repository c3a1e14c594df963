/*
 * Two-way JSON messaging between the app and a page in a WebView. A page-side script is injected
 * whenever a page finishes loading; it sends messages through the _handleMessageFromJs interface
 * method and receives them in _handleMessageFromJava through loadUrl. Each message names a handler
 * or falls to the default one, and a callbackId asks for a reply, which returns as a message
 * holding a matching responseId. Waiting Java callbacks stay in a map until their reply arrives.
 */
package com.garlaro.javatojs;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 网页与App之间的消息桥：消息都是JSON。
 * 网页 -> App：window._WebViewJavascriptBridge._handleMessageFromJs(json)
 * App -> 网页：javascript:WebViewJavascriptBridge._handleMessageFromJava(json)
 */
public class WebViewJavascriptBridge {
	// 网页端脚本：定义 window.WebViewJavascriptBridge
	private static final String BRIDGE_JS = "(function(){if(window.WebViewJavascriptBridge)return;"
			+ "var handlers={},callbacks={},uid=1,def=null;"
			+ "function send(m,cb){if(cb){var id='js_cb_'+(uid++);callbacks[id]=cb;m.callbackId=id;}"
			+ "_WebViewJavascriptBridge._handleMessageFromJs(JSON.stringify(m));}"
			+ "window.WebViewJavascriptBridge={init:function(h){def=h;},"
			+ "send:function(d,cb){send({data:d},cb);},"
			+ "registerHandler:function(n,h){handlers[n]=h;},"
			+ "callHandler:function(n,d,cb){send({handlerName:n,data:d},cb);},"
			+ "_handleMessageFromJava:function(json){var m=JSON.parse(json);"
			+ "if(m.responseId){var c=callbacks[m.responseId];delete callbacks[m.responseId];if(c)c(m.responseData);return;}"
			+ "var r;if(m.callbackId){var id=m.callbackId;r=function(d){send({responseId:id,responseData:d});};}"
			+ "var h=m.handlerName?handlers[m.handlerName]:def;if(h)h(m.data,r);}};"
			+ "var e=document.createEvent('Events');e.initEvent('WebViewJavascriptBridgeReady');"
			+ "document.dispatchEvent(e);})();";

	private WebView mWebView;
	private WVJBHandler mDefaultHandler;
	private Map<String, WVJBHandler> mHandlers = new HashMap<String, WVJBHandler>();
	/**
	 * Java-side callbacks waiting for a page reply, keyed by the id sent as callbackId and removed
	 * when the reply arrives.
	 */
	private Map<String, WVJBResponseCallback> mCallbacks = new HashMap<String, WVJBResponseCallback>();
	/**
	 * Counter behind callback ids; it is incremented before use, so the first id is java_cb_1.
	 */
	private long mUniqueId = 0;
	private Handler mMainHandler = new Handler(Looper.getMainLooper());

	@SuppressLint({ "JavascriptInterface", "SetJavaScriptEnabled" })
	public WebViewJavascriptBridge(Activity activity, WebView webView, WVJBHandler handler) {
		mWebView = webView;
		mDefaultHandler = handler;
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setDefaultTextEncodingName("utf-8");
		// Exposes this object under the name the injected script calls, which makes
		// _handleMessageFromJs reachable from the page.
		mWebView.addJavascriptInterface(this, "_WebViewJavascriptBridge");
		// 每个页面加载完成后重新注入网页端脚本
		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// Progress 100 can be reported more than once for a page; the script returns early
				// when window.WebViewJavascriptBridge already exists, so repeat injection leaves
				// the first instance and its handlers in place.
				if (newProgress == 100) {
					loadWebViewJavascriptBridgeJs(view);
				}
			}
		});
	}

	/** 注入网页端脚本 */
	public void loadWebViewJavascriptBridgeJs(WebView webView) {
		webView.loadUrl("javascript:" + BRIDGE_JS);
	}

	public void registerHandler(String handlerName, WVJBHandler handler) {
		mHandlers.put(handlerName, handler);
	}

	public void callHandler(String handlerName, String data) {
		callHandler(handlerName, data, null);
	}

	/** 调用网页注册的handler，responseCallback收网页的回复 */
	public void callHandler(String handlerName, String data, WVJBResponseCallback responseCallback) {
		try {
			JSONObject message = new JSONObject();
			message.put("handlerName", handlerName);
			message.put("data", data);
			if (responseCallback != null) {
				// The id is added only when a reply is wanted, which tells the page whether to
				// build a reply function.
				String callbackId = "java_cb_" + (++mUniqueId);
				mCallbacks.put(callbackId, responseCallback);
				message.put("callbackId", callbackId);
			}
			dispatchMessage(message);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void dispatchMessage(JSONObject message) {
		// JSONObject.quote turns the JSON text into a JavaScript string literal, which the page
		// then parses with JSON.parse.
		mWebView.loadUrl("javascript:WebViewJavascriptBridge._handleMessageFromJava("
				+ JSONObject.quote(message.toString()) + ");");
	}

	/** 网页发来的消息（在JS线程调用，转到主线程处理） */
	@JavascriptInterface
	public void _handleMessageFromJs(final String json) {
		// Interface methods run on a WebView background thread, so the message is posted to the
		// main thread, where the handler maps are used and loadUrl is called.
		mMainHandler.post(new Runnable() {
			@Override
			public void run() {
				handleMessage(json);
			}
		});
	}

	private void handleMessage(String json) {
		try {
			JSONObject message = new JSONObject(json);
			if (message.has("responseId")) {// 网页对App调用的回复
				// Removing the callback as it is looked up makes each one fire at most once; a
				// reply with an unknown id is dropped.
				WVJBResponseCallback callback = mCallbacks.remove(message.getString("responseId"));
				if (callback != null) {
					callback.callback(message.optString("responseData"));
				}
				return;
			}
			WVJBResponseCallback responseCallback = null;
			if (message.has("callbackId")) {
				final String callbackId = message.getString("callbackId");
				// The reply reuses the page's callbackId as its responseId, which is how the
				// page's callbacks table finds the waiting function.
				responseCallback = new WVJBResponseCallback() {
					@Override
					public void callback(String data) {
						try {
							JSONObject response = new JSONObject();
							response.put("responseId", callbackId);
							response.put("responseData", data);
							dispatchMessage(response);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				};
			}
			// A message with no handlerName goes to the default handler; a name with no registered
			// handler matches nothing, and the message is dropped.
			WVJBHandler handler = message.has("handlerName")
					? mHandlers.get(message.getString("handlerName")) : mDefaultHandler;
			if (handler != null) {
				handler.handle(message.optString("data"), responseCallback);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public interface WVJBHandler {
		void handle(String data, WVJBResponseCallback jsCallback);
	}

	public interface WVJBResponseCallback {
		void callback(String data);
	}
}
