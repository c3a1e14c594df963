/*
 * Shows the app's home web page inside a pull-to-refresh WebView, under a native top bar with
 * city, search, message and QR-scan controls. onCreateView builds the views and a JavaScript
 * bridge, loads the home page, fetches the city list and registers for city-change broadcasts.
 * Search text and city changes go to the page through the bridge, and share requests from the page
 * come back through call. Pulling down or pressing reload throws away the WebView and builds a new
 * one with a new bridge, so wbv_home, mPullRefreshWebView and bridge refer to the newest instance
 * after each reload. After each page load, MyWebClient shows either the content or the failure
 * layout, depending on network state.
 */
package com.garlaro.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telsario.pzlibrary.utils.PreferenceUtil;
import com.telsario.pzlibrary.utils.StringUtil;
import com.telsario.pzlibrary.utils.ToolUtil;
import com.loopj.android.http.RequestParams;
import com.garlaro.Bean.citySelect;
import com.garlaro.adapter.HotCityGridAdapter;
import com.garlaro.adapter.ResultListAdapter;
import com.garlaro.dao.CityDao;
import com.garlaro.dialog.ShareDialog;
import com.garlaro.internal.PullToRefreshBase;
import com.garlaro.internal.PullToRefreshWebView;
import com.garlaro.javatojs.JScallAndoridUtil;
import com.garlaro.javatojs.WebViewJavascriptBridge;
import com.garlaro.mmfq.CaptureActivity;
import com.garlaro.mmfq.HomeActivity;
import com.garlaro.mmfq.LocationActivity;
import com.garlaro.mmfq.R;
import com.garlaro.request.HotCityRequest;
import com.garlaro.utils.BroadcastComm;
import com.garlaro.utils.CharacterParser;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class HomeFragment extends Fragment implements View.OnClickListener ,HomeActivity.LocationCallBack,JScallAndoridUtil.JSCallListener,
		PullToRefreshBase.OnRefreshListener2<WebView> {
	public static final String TAG = "HomeFragment";
	/**
	 * Broadcast action this fragment listens for; a sender must put a serializable citySelect
	 * under the "city" extra, or the receiver ignores it.
	 */
	public static final String REFRESH_CITY = "refresh_city";
	private Context mContext;

	private Activity mActivity;

	private View rootView;

	private ImageView iv_qrcode;// 二维码扫描
	private TextView tv_message;// 消息
	private TextView tv_adress;// 位置城市
	private EditText edt_search;// 首页搜索框
	private HotCityGridAdapter mhotCityAdapter;// 最近城市和热门城市适配器
	private HotCityGridAdapter mRecentCityAdapter;
	private ResultListAdapter mCityAdapter;// 所有城市适配器
	private MyWebClient myWebClient;// 自定义的WebViewClient
	private PopupWindow popupWindow;// 地址选择弹框
	private PullToRefreshWebView mPullRefreshWebView;
	private WebView wbv_home;// 首页webview
	private LinearLayout ll_content;// webview的父容器
	private LinearLayout ll_fail;// 加载失败布局
	private Button bt_reload;// 重新加载按钮
	private RefreshCityRecevicer refreshCityRecevicer;// 刷新城市广播
	private TextView webviewTitle;// 导航栏滚动标题
	private WebViewJavascriptBridge bridge;// 重要jsbridge对象
	private RelativeLayout rl_top;// 顶部导航栏
	private View.OnKeyListener backKeyListener;// 返回键回退网页，重新加载后的webview也要设置

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = getActivity();
		mContext = getActivity();
		Log.e("onCreate", "onCreate");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.e("onCreateView", "onCreateView");
		rootView = inflater.inflate(R.layout.fragment_home_layout, null);
		// initView must run before initData, because initData configures and loads wbv_home, which
		// initView creates.
		initView();
		initData();
		getHotCitysList();
		if (refreshCityRecevicer == null) {// 视图重建时不重复注册，onDestroy时注销
			refreshCityRecevicer = new RefreshCityRecevicer();
			BroadcastComm.rigisterReceiver(mActivity, REFRESH_CITY,
					refreshCityRecevicer);
		}
		return rootView;
	}

	/**
	 * 类的初始化操作
	 */
	@SuppressLint("JavascriptInterface")
	private void initView() {
		ll_content = (LinearLayout) rootView.findViewById(R.id.ll_content);
		// The pull-to-refresh wrapper is built in code rather than taken from the layout, so
		// reloadData can remove it from ll_content and add a fresh one in the same way.
		mPullRefreshWebView = new PullToRefreshWebView(mContext);
		mPullRefreshWebView.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		ll_content.addView(mPullRefreshWebView);
		wbv_home = mPullRefreshWebView.getRefreshableView();
		mPullRefreshWebView.setOnRefreshListener(this);
		myWebClient = new MyWebClient();
		///////////////////////////// JS交互////////////////////////////////////
		if (bridge == null) {
			// The bridge is bound to this WebView instance; JScallAndoridUtil sends page messages
			// to call() through the listener set below.
			bridge = new WebViewJavascriptBridge(mActivity, wbv_home,
					new UserServerHandler());
			bridge.loadWebViewJavascriptBridgeJs(wbv_home);
			JScallAndoridUtil jsCallUtil = new JScallAndoridUtil(mActivity,
					bridge);
			jsCallUtil.setJSCallListener(this);
		}

		tv_adress = (TextView) rootView.findViewById(R.id.tv_adress);
		webviewTitle = (TextView) rootView.findViewById(R.id.webviewTitle);
		ll_fail = (LinearLayout) rootView.findViewById(R.id.ll_fail);
		bt_reload = (Button) rootView.findViewById(R.id.bt_reload);
		edt_search = (EditText) rootView.findViewById(R.id.edt_search);
		tv_message = (TextView) rootView.findViewById(R.id.tv_message);
		iv_qrcode = (ImageView) rootView.findViewById(R.id.iv_qrcode);
		rl_top = (RelativeLayout) rootView.findViewById(R.id.rl_top);
		tv_adress.setOnClickListener(this);
		edt_search.setOnClickListener(this);
		tv_message.setOnClickListener(this);
		iv_qrcode.setOnClickListener(this);
		bt_reload.setOnClickListener(this);
		mhotCityAdapter = new HotCityGridAdapter(mActivity);
		mRecentCityAdapter = new HotCityGridAdapter(mActivity);
		mCityAdapter = new ResultListAdapter(mActivity);
		////////////////////////////// edt_search点击软键盘中的搜索的监听器/////////////////////////////////////
		edt_search
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {

					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						boolean action = false;

						// Only the keyboard's search action is consumed. The text is sent to the
						// page as the JSON object {"type":"10001","data":<text>} and the field is
						// cleared; any other action returns false so default handling continues.
						if (actionId == EditorInfo.IME_ACTION_SEARCH) {

							Map<String, String> message = new HashMap<String, String>();
							message.put("type", "10001");
							message.put("data", edt_search.getText().toString());
							JSONObject js = new JSONObject(message);
							bridge.callHandler(
									JScallAndoridUtil.JAVA_CALL_JS,
									js.toString());
							edt_search.getText().clear();
							action = true;
						}
						return action;
					}
				});

		////////////////////////////// edt_search点击软键盘中的搜索的监听器/////////////////////////////////////
		ll_fail.setVisibility(View.GONE);
		// Content is made visible here, but initData hides it again until onPageFinished chooses
		// between content and the failure layout.
		ll_content.setVisibility(View.VISIBLE);

	}

	/**
	 * js交互接口实现
	 */
	@Override
	public void call(String type, Map<String, String> datas) {
		// type must be numeric or parseInt throws NumberFormatException; only type 0 is handled,
		// opening a share dialog from the url, title, description and imageUrl entries, and other
		// types do nothing. A null map skips the dialog.
		switch (Integer.parseInt(type)) {
		case 0:// 弹出分享框
			if (datas != null) {
				ShareDialog shar = new ShareDialog(mActivity, mActivity);
				shar.setShowInfo(datas.get("url"), datas.get("title"),
						datas.get("description"), datas.get("imageUrl"));
				shar.getWindow().setGravity(Gravity.BOTTOM);
				shar.show();
			}

			break;
		}

	}

	@Override
	@JavascriptInterface
	public void onPullDownToRefresh(PullToRefreshBase<WebView> refreshView) {
		// A pull-down rebuilds the whole WebView through reloadData instead of calling reload on
		// the current one.
		reloadData();
	}

	@Override
	@JavascriptInterface
	public void onPullUpToRefresh(PullToRefreshBase<WebView> refreshView) {

	}

	/**
	 * Replaces the WebView rather than reloading it: the old wrapper is removed and its WebView
	 * destroyed, a new wrapper is added, and the back-key listener, bridge and JS listener are
	 * attached again, because each of these was tied to the destroyed view. The same home URL is
	 * then loaded.
	 */
	public void reloadData() {
		// 当重新加载数据时候
		ll_content.removeView(mPullRefreshWebView);
		// Destroyed only after removal from ll_content, so the layout never holds a destroyed
		// WebView.
		wbv_home.destroy();
		mPullRefreshWebView = new PullToRefreshWebView(mContext);
		mPullRefreshWebView.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		ll_content.addView(mPullRefreshWebView);
		wbv_home = mPullRefreshWebView.getRefreshableView();
		mPullRefreshWebView.setOnRefreshListener(this);
		// backKeyListener is created in initData; it is reattached so the back key keeps stepping
		// back through the new WebView's history.
		wbv_home.setOnKeyListener(backKeyListener);

		///////////////////////////// JS交互////////////////////////////////////
		bridge = new WebViewJavascriptBridge(mActivity, wbv_home,
				new UserServerHandler());
		bridge.loadWebViewJavascriptBridgeJs(wbv_home);
		JScallAndoridUtil jsCallUtil = new JScallAndoridUtil(mActivity, bridge);
		jsCallUtil.setJSCallListener(this);
		///////////////////////////// JS交互////////////////////////////////////
		wbv_home.loadUrl("https://m.installment.example/static/app/#/index?accessMmfqLogo=mmfq_request_android");
		wbv_home.setWebViewClient(myWebClient);
	}

	@SuppressLint("JavascriptInterface")
	private void initData() {
		((HomeActivity) mActivity).setLocationCallBack(this);
		///////////////////////////////// webview的设置///////////////////////////////////
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			// From KitKat onward, images load at once; on older versions they stay off until
			// onPageFinished turns them on.
			wbv_home.getSettings().setLoadsImagesAutomatically(true);
		} else {
			wbv_home.getSettings().setLoadsImagesAutomatically(false);
		}
		// The listener is kept in backKeyListener so reloadData can put it on each new WebView.
		// With no history to go back to it returns false, so the back key falls through to the
		// activity.
		wbv_home.setOnKeyListener(backKeyListener = new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean handled = false;
				// 按下和抬起都会回调，只在按下时回退一页
				if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN && wbv_home.canGoBack()) {
					wbv_home.goBack(); // goBack()表示返回wbv_home的上一页面
					handled = true;
				}
				return handled;
			}

		});
		///////////////////////////////// webview的设置///////////////////////////////////
		ll_content.setVisibility(View.GONE);

		wbv_home.loadUrl("https://m.installment.example/static/app/#/index?accessMmfqLogo=mmfq_request_android");
		wbv_home.setWebViewClient(myWebClient);
	}

	@Override
	public void onClick(View v) {
		// bt_reload hides the failure layout before rebuilding; onPageFinished shows it again if
		// the network check still fails.
		switch (v.getId()) {
		case R.id.iv_qrcode:
			CaptureActivity.launchActivity(mActivity);
			break;
		case R.id.bt_reload:
			ll_fail.setVisibility(View.GONE);
			reloadData();
			break;

		case R.id.tv_adress:
			// The arrow flips up while the location picker is open; onResume flips it back down
			// when the user returns.
			LocationActivity.launchActivity(mActivity);
			//城市的选择倒三角的改变
			Drawable fudrawable = mContext.getResources().getDrawable(R.mipmap.icon_arrow_up);
			fudrawable.setBounds(0, 0, fudrawable.getMinimumWidth(),
					fudrawable.getMinimumHeight());
			tv_adress.setCompoundDrawables(null, null, fudrawable, null);			
			break;

		}
	}

	@Override
	public void onResume() {
		super.onResume();
		//城市的选择倒三角的改变
		Drawable fudrawable = mContext.getResources().getDrawable(R.mipmap.icon_arrow_down);
		fudrawable.setBounds(0, 0, fudrawable.getMinimumWidth(),
				fudrawable.getMinimumHeight());
		// Resets the city arrow to point down each time the fragment resumes, including on return
		// from LocationActivity.
		tv_adress.setCompoundDrawables(null, null, fudrawable, null);	
	}

	@Override
	public void onDestroy() {
		if (refreshCityRecevicer != null) {
			// The receiver is registered once in onCreateView and only unregistered here, so it
			// stays active across view rebuilds.
			mActivity.unregisterReceiver(refreshCityRecevicer);
		}
		super.onDestroy();
	}

	/**
	 * Static, so both lists are shared by every instance and readable from other classes. allCitys
	 * is replaced with the server's list object, while hotList is cleared and refilled.
	 */
	public static List<citySelect> allCitys = new ArrayList<citySelect>();// 全部城市
	public static List<citySelect> hotList = new ArrayList<citySelect>();// 热门城市

	/** 获取城市列表 */
	public void getHotCitysList() {
		// Sends the stored login token and the client tag to the hot-city request. On success, the
		// list is sorted by pinyin, cities whose isHotCity is the string "true" are collected into
		// hotList, and each city gets its pinyin set and is written to the local database. A null
		// list leaves the earlier data in place, and a failure only shows a toast.
		HotCityRequest hotCityRequest = new HotCityRequest();
		RequestParams params = new RequestParams();

		params.put("appToken",
				PreferenceUtil.getString(mActivity, "login_token"));
		params.put("accessMmfqLogo", "mmfq_request_android");
		hotCityRequest.getHotCitys(params, new HotCityRequest.HotCityListener() {

			@Override
			public void success(List<citySelect> list) {
				if (list != null) {
					allCitys = list;
					hotList.clear();
					// allCitys and list are the same object after the assignment above, so this
					// in-place sort also makes the loop below visit cities in pinyin order.
					Collections.sort(allCitys, comparator);
					for (citySelect city : list) {
						// Exact, case-sensitive string match, so a value such as "True" does not
						// mark a hot city.
						if (city.getIsHotCity().equals("true")) {
							hotList.add(city);
						}
						city.setPinyin(CharacterParser.getInstance()
								.getPinYinSpelling(city.getCityName()));
						// 添加到数据库
						CityDao.getInstance(mActivity).insertOrUpdateCity(city);
					}
				}
			}

			@Override
			public void fail(int statusCode, String statusMsg) {
				ToolUtil.Toast(mActivity, "城市获取失败！");
			}
		});
	}

	@Override
	public void callCity(String city) {
		// Location callback registered with HomeActivity in initData; it writes the located city
		// name into the address label.
		tv_adress.setText(city);
	}
	
	// 自定义比较规则，按城市名拼音比较
	private Comparator<citySelect> comparator = new Comparator<citySelect>() {
		@Override
		public int compare(citySelect arg0, citySelect arg1) {
			String pinyin0 = CharacterParser.getInstance().getPinYinSpelling(
					arg0.getCityName());
			String pinyin1 = CharacterParser.getInstance().getPinYinSpelling(
					arg1.getCityName());
			return pinyin0.compareTo(pinyin1);
		}
	};
	
	/**
	 * 刷新城市地址广播
	 * 
	 */
	public class RefreshCityRecevicer extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			citySelect city = (citySelect) intent.getSerializableExtra("city");
			if (city != null) {
				tv_adress.setText(city.getCityName());				
				// Uses the bridge field, so after reloadData the message goes to the current
				// WebView.
				bridge.callHandler(JScallAndoridUtil.JAVA_CALL_JS, "7");
				//城市的选择倒三角的改变
				Drawable fudrawable = mContext.getResources().getDrawable(R.mipmap.icon_arrow_down);
				fudrawable.setBounds(0, 0, fudrawable.getMinimumWidth(),
						fudrawable.getMinimumHeight());
				tv_adress.setCompoundDrawables(null, null, fudrawable, null);	
			}
		}
	}

	/**
	 * 自定义WebViewClient
	 * 
	 */
	public class MyWebClient extends WebViewClient {
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);

		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			boolean hasLoaded = true;
			if (url.startsWith("mailto:")) {
				Intent intent = null;
				try {
					intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
				} catch (URISyntaxException e) {
					e.printStackTrace();
				}
				view.getContext().startActivity(intent);
			} else if (url.endsWith(".mp3")) {

				Intent intent = new Intent(Intent.ACTION_VIEW);
				Uri uri = Uri.parse(url);
				intent.setDataAndType(uri, "audio/*");
				startActivity(intent);
			} else if (url.endsWith(".mp4") || url.endsWith(".3gp")) {

				Intent intent = new Intent(Intent.ACTION_VIEW);
				Uri uri = Uri.parse(url);
				intent.setDataAndType(uri, "video/*");
				startActivity(intent);
			} else {
				return false;
			}
			view.reload();
			return hasLoaded;
		}

		@Override
		public void onPageFinished(WebView view, String url) {

			// Turns on image loading that initData left off on devices older than KitKat.
			if (!wbv_home.getSettings().getLoadsImagesAutomatically())
				wbv_home.getSettings().setLoadsImagesAutomatically(true);
			// A blank result from ToolUtil.haveNet counts as connected and shows the content and
			// top bar; any other result shows the failure layout and hides the top bar.
			if (StringUtil.isBlank(ToolUtil.haveNet(mActivity))) {
				ll_content.setVisibility(View.VISIBLE);
				ll_fail.setVisibility(View.GONE);
				rl_top.setVisibility(View.VISIBLE);
			} else {
				ll_fail.setVisibility(View.VISIBLE);
				ll_content.setVisibility(View.GONE);
				rl_top.setVisibility(View.GONE);
			}
			// Ends the pull-to-refresh spinner after either outcome.
			mPullRefreshWebView.onRefreshComplete();
			super.onPageFinished(view, url);
		}
	}

	// JS 交互的回调handler
	public class UserServerHandler implements WebViewJavascriptBridge.WVJBHandler {
		@Override
		public void handle(String data,
				WebViewJavascriptBridge.WVJBResponseCallback jsCallback) {
			Log.d("test", "Received message from javascript: " + data);
		}
	}

}
