/*
 * Connects a web page to the app over the bridge. Messages the page sends to the JS_CALL_JAVA
 * handler are parsed into a type and a flat string map and passed to a listener. The photo-upload
 * and realname-success broadcasts are passed on to the page through JAVA_CALL_JS. The constructor
 * registers both the handler and the receiver.
 */
package com.garlaro.javatojs;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.garlaro.utils.BroadcastComm;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 处理网页对App的调用：网页调 JS_CALL_JAVA，消息为 {"type":..., "data":{...}}；
 * App调网页的 JAVA_CALL_JS
 */
public class JScallAndoridUtil {
	public static final String JS_CALL_JAVA = "JS_CALL_JAVA";// 网页调用App的handler名
	public static final String JAVA_CALL_JS = "JAVA_CALL_JS";// App调用网页的handler名
	public static final String PHOTO_UPLOAD = "photo_upload";// 图片已选好的广播
	public static final String REALNAME_SUCCESS = "realname_success";// 实名认证成功的广播
	/**
	 * Static and changeable, so a type 7 request gets back whatever value was last assigned.
	 */
	public static String SELECTE_CITY = "";// 当前选择的城市

	private WebViewJavascriptBridge bridge;
	private JSCallListener listener;

	public JScallAndoridUtil(Activity activity, WebViewJavascriptBridge bridge) {
		this.bridge = bridge;
		bridge.registerHandler(JS_CALL_JAVA, new WebViewJavascriptBridge.WVJBHandler() {
			@Override
			public void handle(String data, WebViewJavascriptBridge.WVJBResponseCallback jsCallback) {
				handleCall(data, jsCallback);
			}
		});
		ToJsReceiver receiver = new ToJsReceiver();
		BroadcastComm.rigisterReceiver(activity, PHOTO_UPLOAD, receiver);
		BroadcastComm.rigisterReceiver(activity, REALNAME_SUCCESS, receiver);
	}

	public void setJSCallListener(JSCallListener listener) {
		this.listener = listener;
	}

	private void handleCall(String json, WebViewJavascriptBridge.WVJBResponseCallback jsCallback) {
		try {
			JSONObject message = new JSONObject(json);
			String type = message.optString("type");
			Map<String, String> datas = null;
			JSONObject data = message.optJSONObject("data");
			// Each data value is flattened with optString, so nested objects and numbers arrive as
			// strings; with no data object the listener gets null.
			if (data != null) {
				datas = new HashMap<String, String>();
				Iterator<String> keys = data.keys();
				while (keys.hasNext()) {
					String key = keys.next();
					datas.put(key, data.optString(key));
				}
			}
			// 7: 网页要当前选择的城市
			if ("7".equals(type) && jsCallback != null) {
				jsCallback.callback(SELECTE_CITY);
			}
			if (listener != null) {
				listener.call(type, datas);
			}
		} catch (JSONException e) {
			// Text that is not valid JSON is only logged; neither the reply nor the listener is
			// reached.
			e.printStackTrace();
		}
	}

	/** 把图片和实名认证结果的广播转给网页 */
	private class ToJsReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				JSONObject message = new JSONObject();
				// The broadcast's action becomes the type, so the page sees photo_upload or
				// realname_success, with the base64 extra as its data.
				message.put("type", intent.getAction());
				message.put("data", intent.getStringExtra("base64"));
				bridge.callHandler(JAVA_CALL_JS, message.toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	public interface JSCallListener {
		void call(String type, Map<String, String> datas);
	}
}
