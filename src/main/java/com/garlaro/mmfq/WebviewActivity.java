/*
 * Hosts a web page in a pull-to-refresh WebView and links it to native features through a
 * JavaScript bridge. Launch extras pick the URL, the title, the back and share buttons and a
 * search box, and a blank URL closes the screen before anything loads. The page asks for native
 * actions through call: sharing, closing, and picking or taking a photo. A returned image is
 * scaled, JPEG-compressed, Base64-encoded into mEncoderBase64 and broadcast, and that same string
 * feeds the JS injection and upload methods. Pull-down and the reload button rebuild the WebView
 * and bridge from scratch, while MyWebClient sends mail and media links to other apps and switches
 * between the content and failure views.
 */
package com.garlaro.mmfq;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.telsario.pzlibrary.utils.Base64;
import com.telsario.pzlibrary.utils.BitmapUtil;
import com.telsario.pzlibrary.utils.PreferenceUtil;
import com.telsario.pzlibrary.utils.StringUtil;
import com.telsario.pzlibrary.utils.ToolUtil;
import com.loopj.android.http.RequestParams;
import com.garlaro.dialog.ShareDialog;
import com.garlaro.dialog.UploadAvatarDialog;
import com.garlaro.internal.PullToRefreshBase;
import com.garlaro.internal.PullToRefreshWebView;
import com.garlaro.javatojs.JScallAndoridUtil;
import com.garlaro.javatojs.WebViewJavascriptBridge;
import com.garlaro.request.UpLoadPicRequest;
import com.garlaro.utils.BroadcastComm;
import com.garlaro.utils.FileUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Each listener interface maps to one entry point: page commands arrive at call, taps at onClick,
 * and pull gestures at the two refresh callbacks.
 */
public class WebviewActivity extends BaseActivity implements
		 JScallAndoridUtil.JSCallListener, View.OnClickListener,
		PullToRefreshBase.OnRefreshListener2{

	/**
	 * Created on the first updateHead call and reused after that.
	 */
	private UploadAvatarDialog uploadAvatarDialog;
	/**
	 * Replaced by reloadData together with webView, so the search action and share tap always talk
	 * to the current page.
	 */
	private WebViewJavascriptBridge bridge;
	private RelativeLayout webTitle;
	private PullToRefreshWebView mPullRefreshWebView;
	private TextView webback;
	private LinearLayout ll_content;
	private TextView webviewTitle;
	private String title;
	private LinearLayout ll_fail;
	private Button bt_reload;
	/**
	 * Stays null when initView rejects the URL, and onCreate checks for that.
	 */
	private WebView webView;
	private Activity mActivity;
	private MyWebClient myWebClient;
	/**
	 * Path appended to the fixed base host in upLoadPic.
	 */
	private String upLoadPicUrl = "";
	private String left = "";
	private String right = "";
	private boolean hasSearch = false;
	/**
	 * Read from the "loadurl" extra and loaded again by each reloadData.
	 */
	private String loadUrl = "";
	/**
	 * Matched in onActivityResult, where both codes lead to startPhotoZoom.
	 */
	public static final int REQUEST_CODE_GALLERY = 100; //相册
	public static final int REQUEST_CODE_CAMERA = 101; //相机

	// 截取screen大小
	private int size = 0;
	// 传给js端的 jsImageId
	private String jsImageId = "";
	/**
	 * Holds the scaled bitmap only while startPhotoZoom runs, and is recycled and nulled at its
	 * end.
	 */
	private Bitmap photo;

	private int type;
	/**
	 * Last encoded image, read later by setPicToJs and upLoadPic, which can run from a network
	 * callback after startPhotoZoom has returned.
	 */
	private String mEncoderBase64;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = this;
		setContentView(R.layout.activity_webview, true);
		initView();
		// initData dereferences webView and ll_content, so it must not run when initView never
		// created them.
		if (webView == null) {// 地址为空时initView已关闭页面
			return;
		}
		initData();
		Log.d("WebviewActivity", "onCreate");
	}

	@SuppressLint("JavascriptInterface")
	private void initView() {
		loadUrl = getIntent().getStringExtra("loadurl");
		Log.e("URL=", "" + loadUrl);

		left = getIntent().getStringExtra("left");
		right = getIntent().getStringExtra("right");
		hasSearch = getIntent().getBooleanExtra("hasSearch", false);
		// Only the presence of these extras matters, since their text is never displayed.
		if (StringUtil.isNotBlank(left)) {
			ivBack.setVisibility(View.VISIBLE);
		}
		if (StringUtil.isNotBlank(right)) {
			iv_share.setVisibility(View.VISIBLE);
			iv_share.setOnClickListener(this);
		} else {
			iv_share.setVisibility(View.GONE);
		}
		// Search mode swaps the title text for the search box, and the watcher shows the clear
		// icon only while the box holds text.
		if (hasSearch) {
			tvTitle.setVisibility(View.GONE);
			rl_search.setVisibility(View.VISIBLE);
			iv_clear.setOnClickListener(this);
			iv_clear.setVisibility(View.GONE);
			edt_search.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start,
										  int before, int count) {
					if (s.length() == 0) {
						iv_clear.setVisibility(View.GONE);
					} else {
						iv_clear.setVisibility(View.VISIBLE);
					}
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
											  int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
				}
			});
		} else {
			rl_search.setVisibility(View.GONE);
			tvTitle.setVisibility(View.VISIBLE);
		}

		// finish() does not stop this method, so the else branch is what keeps webView null for a
		// blank URL.
		if (StringUtil.isBlank(loadUrl)) {
			ToolUtil.Toast(WebviewActivity.this, "地址错误");
			finish();
		} else {
			myWebClient = new MyWebClient();

			webTitle = (RelativeLayout) findViewById(R.id.webTitle);

			title = getIntent().getStringExtra("title");
			// A supplied title hides the in-page title bar and goes to the activity title instead.
			if (StringUtil.isNotBlank(title)) {
				webTitle.setVisibility(View.GONE);
				this.setTitle(title);
			}

			ll_content = (LinearLayout) findViewById(R.id.ll_content);
			// Built in code rather than in the layout so that reloadData can remove it and add a
			// fresh one.
			mPullRefreshWebView = new PullToRefreshWebView(this);
			mPullRefreshWebView.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT));
			ll_content.addView(mPullRefreshWebView);
			webView = mPullRefreshWebView.getRefreshableView();
			mPullRefreshWebView.setOnRefreshListener(this);

			// 将js与android对接
			bridge = new WebViewJavascriptBridge(
					mActivity, webView, new WebServerHandler());
			// The bridge script is installed before initData calls loadUrl.
			bridge.loadWebViewJavascriptBridgeJs(webView);
			// 注册Js
			JScallAndoridUtil jsCallUtil = new JScallAndoridUtil(mActivity,
					bridge);
			// Registers this activity so that commands sent by the page reach call.
			jsCallUtil.setJSCallListener(this);
			webView.getSettings().setJavaScriptEnabled(true);

			webback = (TextView) findViewById(R.id.webBack);
			webviewTitle = (TextView) findViewById(R.id.webviewTitle);
			ll_fail = (LinearLayout) findViewById(R.id.ll_fail);
			bt_reload = (Button) findViewById(R.id.bt_reload);
			ll_fail.setVisibility(View.GONE);
			ll_content.setVisibility(View.VISIBLE);
			bt_reload.setOnClickListener(this);
		}
	}

	private void initData() {
		// 4.4及以上直接加载图片，更低版本等页面加载完成后再加载图片
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			webView.getSettings().setLoadsImagesAutomatically(true);
		} else {
			webView.getSettings().setLoadsImagesAutomatically(false);
		}

		// On the keyboard search action, sends an object whose "type" is "10001" and whose "data"
		// is the typed text, for example "shoes", to the page. Returning true consumes that
		// action, and any other action returns false so default handling goes on.
		edt_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					Map<String, String> message = new HashMap<String, String>();
					message.put("type", "10001");
					message.put("data", edt_search.getText().toString());
					JSONObject js = new JSONObject(message);
					// 执行Js使用此方法 参数为String类型
					bridge.callHandler(JScallAndoridUtil.JAVA_CALL_JS, js.toString());
					return true;
				}
				return false;
			}
		});

		// Content stays hidden until onPageFinished shows it or the failure view.
		ll_content.setVisibility(View.GONE);
		webView.loadUrl(loadUrl); // 载入网页
		// A PDF URL is still loaded into the WebView and also opened through a viewer intent, and
		// MyWebClient is attached only for other URLs, so the onPageFinished toggling does not run
		// for PDFs.
		if (loadUrl.endsWith(".pdf")) {
			startActivity(FileUtils.getPdfFileIntent(loadUrl));
		} else {
			webView.setWebViewClient(myWebClient);
		}
		// The back icon walks back through WebView history first and closes the screen only when
		// no history is left.
		ivBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (webView.canGoBack()) {
					webView.goBack();
				} else {
					finish();
				}
			}
		});
	}

	/**
	 * Messages sent to the bridge's default handler are ignored, because page commands come
	 * through JScallAndoridUtil and call instead.
	 */
	public class WebServerHandler implements
			com.garlaro.javatojs.WebViewJavascriptBridge.WVJBHandler {
		@Override
		public void handle(String data, WebViewJavascriptBridge.WVJBResponseCallback jsCallback) {}
	}

	// 点击事件的回调方法
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_clear:
				edt_search.getText().clear();
				break;
			case R.id.bt_reload:
				// Hides the failure view. The rebuilt page then reaches onPageFinished, which
				// decides again between content and failure.
				ll_fail.setVisibility(View.GONE);
				reloadData();
				break;
			case R.id.iv_share:
				// 点击分享 取Js数据 0 参数
				bridge.callHandler(JScallAndoridUtil.JAVA_CALL_JS, "0",
						new WebViewJavascriptBridge.WVJBResponseCallback() {

							// The page's answer is only shown as a toast.
							@Override
							public void callback(String data) {
								ToolUtil.Toast(mActivity, data);
							}
						});

				break;
			default:
				break;
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		// Pull-down rebuilds the whole WebView rather than calling reload on it.
		reloadData();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
	}

	/**
	 * Removes and destroys the old WebView, then repeats the setup from initView: a new view, a
	 * new bridge with its script, and a new JS registration. Page history is lost. myWebClient is
	 * reused, and because it reads the fields, it acts on the new view.
	 */
	public void reloadData() {
		ll_content.removeView(mPullRefreshWebView);
		webView.destroy();
		mPullRefreshWebView = new PullToRefreshWebView(this);
		mPullRefreshWebView.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		ll_content.addView(mPullRefreshWebView);
		webView = mPullRefreshWebView.getRefreshableView();
		mPullRefreshWebView.setOnRefreshListener(this);
		bridge = new WebViewJavascriptBridge(mActivity, webView,
				new WebServerHandler());
		bridge.loadWebViewJavascriptBridgeJs(webView);
		// 注册Js
		new JScallAndoridUtil(mActivity, bridge).setJSCallListener(this);
		webView.loadUrl(loadUrl); // 载入网页
		webView.setWebViewClient(myWebClient);
	}

	// 监听返回键，直接关闭页面
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The hardware back key closes the screen even when the WebView has history, unlike the
		// back icon, and canGoBack is only printed. super still runs after finish().
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			System.out.println(webView.canGoBack());
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Extra keys match those read in initView. This overload leaves left, right and hasSearch
	 * unset, so share stays hidden and search mode stays off.
	 */
	public static void launchActivity(Activity act, String loadUrl, String title) {
		Intent intent = new Intent(act, WebviewActivity.class);
		intent.putExtra("loadurl", loadUrl);
		intent.putExtra("title", title);
		act.startActivity(intent);
	}

	public static void launchActivity(Activity act, String loadUrl,
			String title, String left, String right, boolean hasSearch) {
		Intent intent = new Intent(act, WebviewActivity.class);
		intent.putExtra("loadurl", loadUrl);
		intent.putExtra("title", title);
		intent.putExtra("left", left);
		intent.putExtra("right", right);
		intent.putExtra("hasSearch", hasSearch);
		act.startActivity(intent);
	}

	@Override
	public void call(String type, Map<String, String> datas) {
		// The type string is parsed as an int, for example "12" selects the photo case, and a
		// non-numeric type throws NumberFormatException. Numbers without a case are ignored.
		switch (Integer.parseInt(type)) {
		// 分享
			case 0:
				if (datas != null) {
					ShareDialog shar = new ShareDialog(this, this);
					// Reads the "url", "title", "description" and "imageUrl" entries, and the
					// dialog is pinned to the bottom of the window.
					shar.setShowInfo(datas.get("url"),
							datas.get("title"), datas.get("description"),
							datas.get("imageUrl"));
					Window win = shar.getWindow();
					win.setGravity(Gravity.BOTTOM);
					shar.show();
				}
				break;
			// 返回
			case 1:
				finish();
				break;
			// 上传图片（0，相册，1，相机）
			case 12:
				if (datas != null) {
					String photoType = datas.get("photoType");
					// size is stored before photoType is checked, so a photoType other than "0" or
					// "1" still updates size. A missing "size" entry makes parseInt throw.
					size = Integer.parseInt(datas.get("size"));
					if(photoType.equals("0")){
						// 相册
						Intent intent = new Intent(Intent.ACTION_PICK, null);
						intent.setDataAndType(
								MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
								"image/*");
						startActivityForResult(intent, REQUEST_CODE_GALLERY);
					}else if(photoType.equals("1")){
						// The camera writes to image.jpg at the external storage root, the same
						// file startPhotoZoom reads back.
						Intent intent = new Intent(
								MediaStore.ACTION_IMAGE_CAPTURE);
						intent.putExtra(
								MediaStore.EXTRA_OUTPUT,
								Uri.fromFile(new File(Environment
										.getExternalStorageDirectory(), "image.jpg")));
						startActivityForResult(intent, REQUEST_CODE_CAMERA);
					}
				}
				break;
		}
	}

	/**
	 * A new UploadListener is set on every call, even when the dialog is reused.
	 */
	private void updateHead() {
		if (uploadAvatarDialog == null) {
			uploadAvatarDialog = new UploadAvatarDialog(this, this);
		}
		uploadAvatarDialog.setListener(new UploadListener());
		uploadAvatarDialog.show(); // 弹出更改头像的Dialog
	}

	/**
	 * Posts empty params to the base host plus url. On success it loads the user-center page
	 * through runOnUiThread, and a failure is ignored.
	 */
	private void logOut(String url) {
		UpLoadPicRequest upLoadPicRequest = new UpLoadPicRequest();
		RequestParams params = new RequestParams();
		String logoutUrl = "https://m.installment.example/" + url;
		upLoadPicRequest.upLoadPic(logoutUrl, params, new UpLoadPicRequest.UpLoadPicListener() {
			@Override
			public void success(JSONObject response) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						webView.loadUrl("https://m.installment.example/user/center?accessMmfqLogo=mmfq_request_android");
					}
				});
			}
			@Override
			public void fail(int statusCode, String statusMsg) {
			}
		});
	}

	/**
	 * Starts the same camera and gallery intents as case 12 of call, so their results take the
	 * same path through onActivityResult.
	 */
	public class UploadListener implements UploadAvatarDialog.UploadAvatarListener {
		@Override
		public void camera() {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// 指定调用相机拍照后照片的存储路径
			intent.putExtra(
					MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(new File(Environment
							.getExternalStorageDirectory(), "image.jpg")));
			startActivityForResult(intent, REQUEST_CODE_CAMERA);
		}

		@Override
		public void choose() {
			Intent intent = new Intent(Intent.ACTION_PICK,null);
			intent.setDataAndType(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					"image/*");
			startActivityForResult(intent, REQUEST_CODE_GALLERY);
		}
	}

	/**
	 * Stores the token under "login_token", the key that upLoadToken reads.
	 */
	private void saveLoginToken(String token) {
		// 保存token
		PreferenceUtil.putString(WebviewActivity.this,
				"login_token", token);
	}

	// 启动图片处理
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK results are handled, so a cancelled pick does nothing, but super runs in
		// every case.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// 如果是图库选择照片
			case REQUEST_CODE_GALLERY:
				startPhotoZoom(data, requestCode);
				break;
			case REQUEST_CODE_CAMERA:
				startPhotoZoom(data, requestCode);
				break;
			// 图片修剪
			case 3:
				if (data != null) {
					setPicToView(data);
				}
				break;
			default:
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Camera results come from the fixed file, and gallery results come from the returned Intent.
	 */
	public void startPhotoZoom(Intent data, int requestCode) {
		Bitmap photoBmp = null;
		if (requestCode == REQUEST_CODE_CAMERA) {
			String path = Environment.getExternalStorageDirectory() + "/image.jpg";
			Bitmap bitmap = BitmapUtil.getBitmapByPath(path);
			if (bitmap == null) {
				return;
			}
			// The camera image is requested at size by size, with size taken from the page's last
			// photo command, for example 200 gives 200 by 200.
			photo = BitmapUtil.zoomBitmap(bitmap, size, size);
			bitmap.recycle();
			bitmap = null;
			Canvas canvas = new Canvas(photo);
			canvas.save(Canvas.ALL_SAVE_FLAG);
		} else {
			// Prefers the content URI and falls back to a bitmap in the "data" extra.
			Uri uri = data.getData();
			if (uri != null) {
				photoBmp = this.getBitmapFromUri(uri);
			} else {
				Bundle extras = data.getExtras();
				if (extras != null) {
					photoBmp = (Bitmap) extras.getParcelable("data");
				}
			}
			if (photoBmp != null) {
				// Gallery images are requested at half their width and a third of their height,
				// for example 1200 by 900 becomes 600 by 300.
				photo = BitmapUtil.zoomBitmap(photoBmp, photoBmp.getWidth() / 2 , photoBmp.getHeight() / 3);
				photoBmp.recycle();
				photoBmp = null;
				Canvas canvas = new Canvas(photo);
				canvas.save(Canvas.ALL_SAVE_FLAG);
			}
		}
		if (photo == null) {// 图片读取失败
			return;
		}
		// JPEG quality 60. The Base64 result is kept in mEncoderBase64 and broadcast under
		// PHOTO_UPLOAD with the extra "base64".
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		photo.compress(Bitmap.CompressFormat.JPEG, 60, baos);
		byte[] b = baos.toByteArray();
		mEncoderBase64 = Base64.encode(b);
		Intent mIntent = new Intent();
		mIntent.putExtra("base64", mEncoderBase64);
		BroadcastComm.sendBroadCast(mActivity,  JScallAndoridUtil.PHOTO_UPLOAD, mIntent);
		// Nulling after recycle lets the next call's null check detect a failed read.
		photo.recycle();
		photo = null;
		if (type == 3) {
			upLoadToken();
		} else if (type == 10) {
			setPicToJs();
		}
	}

	/**
	 * Any exception is logged and turned into null, which startPhotoZoom treats as no image.
	 */
	private Bitmap getBitmapFromUri(Uri uri) {
        	Bitmap bitmap;
        	 try {
				bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), uri);
			} catch (Exception e) {
	            Log.e("[Android]", "" + e.getMessage());
	            Log.e("[Android]", "目录为：" + uri);
	            e.printStackTrace();
	            bitmap = null;
			}
        	return bitmap;
        }

	@SuppressLint("NewApi")
	private void setPicToView(Intent picdata) {

	}

	/**
	 * Passes an object with "id" set to jsImageId and "pic" set to the Base64 text to the page
	 * function loadBase64Img through a javascript: URL.
	 */
	private void setPicToJs() {
		// 把图片id和base64数据传给js
		JsonObject json = new JsonObject();
		json.addProperty("id", jsImageId);
		json.addProperty("pic", mEncoderBase64);
		webView.loadUrl("javascript: loadBase64Img(" + json + ")");
	}

	/**
	 * First step of a two-request chain. A missing or empty saved token sends nothing, a success
	 * triggers upLoadPic, and a failure is ignored.
	 */
	private void upLoadToken() {
		String token = PreferenceUtil.getString(WebviewActivity.this,
				"login_token");
		if ((token != null) && (!token.equals(""))) {
			UpLoadPicRequest upLoadPicRequest = new UpLoadPicRequest();
			RequestParams params = new RequestParams();
			params.add("appToken", token);
			upLoadPicRequest.upLoadPic(
					"https://m.installment.example/appinterface/index", params,
					new UpLoadPicRequest.UpLoadPicListener() {
						@Override
						public void success(JSONObject response) {
							upLoadPic();
						}

						@Override
						public void fail(int statusCode, String statusMsg) {
						}
					});
		}
	}

	/**
	 * 处理网页内的邮件、音频和视频链接
	 */
	public class MyWebClient extends WebViewClient {
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}

		/**
		 * Returning true keeps the WebView from navigating to the link, and the current page is
		 * reloaded after the external app is started. The suffix checks are case-sensitive, so a
		 * link ending in ".MP3" falls through to false and the WebView loads it itself.
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			if (url.startsWith("mailto:")) {
				Intent intent = null;
				try {
					// A parse failure is only printed, and the page still reloads.
					intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
					view.getContext().startActivity(intent);
				} catch (URISyntaxException e) {
					e.printStackTrace();
				}
				view.reload();
				return true;
			} else if (url.endsWith(".mp3")) { // .mp3
				Intent intent = new Intent(Intent.ACTION_VIEW);
				Uri data = Uri.parse(url);
				intent.setDataAndType(data, "audio/*");
				startActivity(intent);
				view.reload();
				return true;
			} else if (url.endsWith(".mp4") || url.endsWith(".3gp")) { // .mp4、.3gp 视频
				Intent intent = new Intent(Intent.ACTION_VIEW);
				Uri data = Uri.parse(url);
				intent.setDataAndType(data, "video/*");
				startActivity(intent);
				view.reload();
				return true;
			}
			return false;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			// 页面加载完成后再加载图片
			if (!webView.getSettings().getLoadsImagesAutomatically()) {
				webView.getSettings().setLoadsImagesAutomatically(true);
			}

			String haveNet = ToolUtil.haveNet(mActivity);
			// A blank result from haveNet is treated as connected and shows the page. Any other
			// result shows the failure view and hides the title bar.
			if (StringUtil.isBlank(haveNet)) {
				ll_content.setVisibility(View.VISIBLE);
				ll_fail.setVisibility(View.GONE);
				lyTitleBar.setVisibility(View.VISIBLE);
			} else {
				ll_fail.setVisibility(View.VISIBLE);
				ll_content.setVisibility(View.GONE);
				lyTitleBar.setVisibility(View.GONE);
			}
			// Ends the pull indicator, which both a pull and a button reload leave active.
			mPullRefreshWebView.onRefreshComplete();
			super.onPageFinished(view, url);
		}
	}

	/**
	 * Posts the Base64 image as "pic" to the base host plus upLoadPicUrl, and on success passes
	 * the response JSON to the page function bridgeAndr. A failure is ignored.
	 */
	private void upLoadPic() {
		UpLoadPicRequest upLoadPicRequest = new UpLoadPicRequest();
		RequestParams params = new RequestParams();

		params.put("pic", mEncoderBase64);
		Log.e("AAAAA", "https://m.installment.example/" + upLoadPicUrl);
		upLoadPicRequest.upLoadPic("https://m.installment.example/" + upLoadPicUrl,
				params, new UpLoadPicRequest.UpLoadPicListener() {
					@Override
					public void success(JSONObject response) {
						webView.loadUrl("javascript: bridgeAndr(" + response
								+ ")");
					}

					@Override
					public void fail(int statusCode, String statusMsg) {
					}
				});
	}

	@Override
	protected void onDestroy() {
		// Clears the search text after the activity is torn down.
		super.onDestroy();
		edt_search.getText().clear();
	}
}
