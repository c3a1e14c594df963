package com.garlaro.mmfq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.ByteArrayInputStream;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.json.JSONObject;
import org.json.JSONTokener;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.garlaro.AppTest;
import com.garlaro.Bean.citySelect;
import com.garlaro.adapter.CityListAdapter1;
import com.garlaro.dao.CityDao;
import com.garlaro.dialog.ShareDialog;
import com.garlaro.fragment.HomeFragment;
import com.garlaro.internal.PullToRefreshWebView;
import com.garlaro.javatojs.WebViewJavascriptBridge;
import com.garlaro.utils.CharacterParser;
import com.garlaro.utils.PinyinUtils;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

@Config(shadows = AppTest.Geo.class)
public class WebCityTest extends AppTest {
	/**
	 * Compared exactly with the last loaded URL, so the query part must match too.
	 */
	static final String INDEX = "https://m.installment.example/static/app/#/index?accessMmfqLogo=mmfq_request_android";
	/**
	 * A format string where %s becomes the description. org.json accepts the unquoted keys and
	 * single quotes.
	 */
	static final String SHARE = "{type:'0',data:{url:'http://x/1',title:'分期买手机',description:'%s',imageUrl:'http://x/1.png'}}";

	static String text(Activity act, int id) {
		return ((TextView) act.findViewById(id)).getText().toString();
	}

	/** 当前显示网页的 WebView（重新加载会换一个） */
	static WebView web(Activity act) {
		// Reloading replaces this WebView, so call this again after a reload rather than keeping
		// the old reference.
		return ((PullToRefreshWebView) ((ViewGroup) act.findViewById(R.id.ll_content)).getChildAt(0)).getRefreshableView();
	}

	/** 网页脚本经桥调用 App：{type, data}，带回复 */
	static void page(WebView wv, String call) throws Exception {
		((WebViewJavascriptBridge) shadowOf(wv).getJavascriptInterface("_WebViewJavascriptBridge"))._handleMessageFromJs(
				new JSONObject().put("handlerName", "JS_CALL_JAVA").put("data", new JSONObject(call)).put("callbackId", "js_cb_1").toString());
		waitFor(() -> true);
	}

	/** App 最近发给网页的消息 */
	static JSONObject sent(WebView wv) throws Exception {
		String url = shadowOf(wv).getLastLoadedUrl();
		String prefix = "javascript:WebViewJavascriptBridge._handleMessageFromJava(";
		assertTrue(url, url.startsWith(prefix));
		// The loaded URL is the prefix, a quoted string literal, then two closing characters.
		// Cutting the prefix and the last two characters leaves just the literal, which nextValue
		// reads as a String.
		return new JSONObject((String) new JSONTokener(url.substring(prefix.length(), url.length() - 2)).nextValue());
	}

	/** 搜索框按搜索：type 10001 带文字发给网页 */
	static void search(Activity act) throws Exception {
		EditText box = act.findViewById(R.id.edt_search);
		box.setText("手机");
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		// The message's data is itself a JSON string, so it is parsed a second time.
		JSONObject msg = new JSONObject(sent(web(act)).getString("data"));
		assertEquals("10001", msg.getString("type"));
		assertEquals("手机", msg.getString("data"));
	}

	/** 没有网络时页面载完显示失败页，之后网络恢复，点重新加载 */
	static void reload(Activity act) {
		ConnectivityManager cm = (ConnectivityManager) act.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo net = cm.getActiveNetworkInfo();
		// The current network is saved first so it can be restored before the reload click.
		shadowOf(cm).setActiveNetworkInfo(null);
		WebView old = web(act);
		// Robolectric does not load pages, so the page-finished callback is invoked by hand with
		// the last URL.
		shadowOf(old).getWebViewClient().onPageFinished(old, shadowOf(old).getLastLoadedUrl());
		assertEquals(View.VISIBLE, act.findViewById(R.id.ll_fail).getVisibility());
		shadowOf(cm).setActiveNetworkInfo(net);
		act.findViewById(R.id.bt_reload).performClick();
		// A reload must build a new WebView and destroy the old one.
		assertTrue(web(act) != old);
		assertTrue(shadowOf(old).wasDestroyCalled());
	}

	/** 网页能后退时按一次返回键：按键监听收到按下和抬起，只后退一页 */
	static void backKey(WebView wv) {
		shadowOf(wv).setCanGoBack(true);
		// View has no public getter for its key listener. It is read by reflection from the
		// framework's private ListenerInfo, so these field names must match the Android version
		// under test.
		View.OnKeyListener keys = ReflectionHelpers.getField(ReflectionHelpers.getField(wv, "mListenerInfo"), "mOnKeyListener");
		// Both down and up are sent. The single goBack expected means the listener must act on
		// only one of them.
		for (int action : new int[] { KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP }) {
			keys.onKey(wv, KeyEvent.KEYCODE_BACK, new KeyEvent(action, KeyEvent.KEYCODE_BACK));
		}
		assertEquals(1, shadowOf(wv).getGoBackInvocations());
	}

	/** 设备最近的定位在成都时打开首页，等定位城市和城市列表 */
	static HomeActivity home() throws Exception {
		server();
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		// The fix carries the current time so it is a recent last-known location.
		fix.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
		// Clears the static list left by earlier tests, so the wait below only succeeds once this
		// activity has loaded cities.
		HomeFragment.allCitys = new ArrayList<citySelect>();
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		TextView address = home.findViewById(R.id.tv_adress);
		// Waits for both, because the located city and the city list arrive separately.
		waitFor(() -> "成都".equals(address.getText().toString()) && !HomeFragment.allCitys.isEmpty());
		return home;
	}

	@Test
	public void homeTabCitiesLocationSearchShareAndReload() throws Exception {
		HomeActivity home = home();
		assertEquals(INDEX, shadowOf(web(home)).getLastLoadedUrl());
		// 城市按拼音排序、带拼音入库，热门城市留下
		List<citySelect> sorted = new ArrayList<citySelect>(HomeFragment.allCitys);
		// List.sort is stable, so cities with equal pinyin keep their loaded order.
		sorted.sort(Comparator.comparing(c -> CharacterParser.getInstance().getPinYinSpelling(c.getCityName())));
		assertEquals(sorted, HomeFragment.allCitys);
		// The hot list must be the pinyin-sorted list filtered to isHotCity "true", in the same
		// order.
		sorted.removeIf(c -> !c.getIsHotCity().equals("true"));
		assertEquals(sorted, HomeFragment.hotList);
		assertEquals("zhuhai", CityDao.getInstance(home).searchCity("珠海").get(0).getPinyin());
		search(home);
		// 下拉刷新换一个 WebView 重新载入
		WebView before = web(home);
		long t = SystemClock.uptimeMillis();
		// A press at y 10 dragged to y 300 is a 290 px pull down; each event is 50 ms after the
		// previous one.
		int[] ys = { 10, 40, 300, 300 };
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		for (int i = 0; i < ys.length; i++) {
			((View) before.getParent()).dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, actions[i], 100, ys[i], 0));
		}
		assertTrue(web(home) != before);
		assertTrue(shadowOf(before).wasDestroyCalled());
		backKey(web(home));
		// 重新加载后网页的分享调用打开分享框
		reload(home);
		assertEquals(INDEX, shadowOf(web(home)).getLastLoadedUrl());
		page(web(home), String.format(SHARE, "好"));
		assertTrue(ShadowDialog.getLatestDialog() instanceof ShareDialog);
	}

	static LocationActivity chooser(HomeActivity home) throws Exception {
		home.findViewById(R.id.tv_adress).performClick();
		return Robolectric.buildActivity(LocationActivity.class, waitForStarted(home, LocationActivity.class)).setup().get();
	}

	static List<String> names(AdapterView<?> list) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getCount(); i++) {
			names.add(((citySelect) list.getItemAtPosition(i)).getCityName());
		}
		return names;
	}

	@Test
	public void chooseCityByLetterOrSearchTellsHomeAndPageAndLeadsRecent() throws Exception {
		// home() runs twice so the cities load twice. The hot city check below then catches
		// duplicates.
		home();
		HomeActivity home = home();
		LocationActivity choose = chooser(home);
		assertEquals("成都", text(choose, R.id.tv_location));
		// 首页打开过两次，热门城市也只列一次
		List<String> hot = names(choose.findViewById(R.id.hotCityGrid));
		assertTrue(hot.contains("成都"));
		assertEquals(new HashSet<String>(hot).size(), hot.size());
		// 字母条：滚到该字母下的城市
		View bar = choose.findViewById(R.id.sidebar);
		// Waits for layout. Touching at 30% of the bar's height picks a letter below the first
		// one, hence row > 0.
		waitFor(() -> bar.getHeight() > 0);
		long t = SystemClock.uptimeMillis();
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, bar.getHeight() * 0.3f, 0));
		String letter = text(choose, R.id.tv_letter_overlay);
		ListView all = choose.findViewById(R.id.allCityList);
		int row = ((CityListAdapter1) all.getAdapter()).getLetterPosition(letter);
		assertTrue(row > 0);
		// The expected scroll is the list's top plus the row's top inside the sv_city scroll view.
		assertEquals(all.getTop() + all.getChildAt(row).getTop(), choose.findViewById(R.id.sv_city).getScrollY());
		// 往回滚时各行从下往上重新绘制：每个城市仍只在它字母的网格里出现一次
		CityListAdapter1 cities = (CityListAdapter1) all.getAdapter();
		int inGrids = 0;
		// Rows are rebuilt from last to first, reusing each row's current view, as when scrolling
		// back up.
		for (int p = cities.getCount() - 1; p >= 0; p--) {
			cities.getView(p, all.getChildAt(p), all);
		}
		for (int p = 0; p < cities.getCount(); p++) {
			View r = all.getChildAt(p);
			ListAdapter grid = ((GridView) r.findViewById(R.id.cityGrid)).getAdapter();
			for (int k = 0; grid != null && k < grid.getCount(); k++, inGrids++) {
				String name = ((citySelect) grid.getItem(k)).getCityName();
				// The city name is the assertion message. The row header must equal the first
				// letter of the city's pinyin.
				assertEquals(name, ((TextView) r.findViewById(R.id.list_item_head)).getText().toString(),
						PinyinUtils.getFirstLetter(CharacterParser.getInstance().getPinYinSpelling(name)));
			}
		}
		// The total number of grid entries must equal the adapter count, so no city is shown twice
		// or dropped.
		assertEquals(cities.getCount(), inGrids);
		// 搜索：名字的一部分或拼音，没有时显示无结果
		EditText box = choose.findViewById(R.id.edt_search);
		ListView result = choose.findViewById(R.id.mSearchList);
		box.setText("xyz");
		assertEquals(View.VISIBLE, choose.findViewById(R.id.tv_noresult).getVisibility());
		// A pinyin prefix matches; "hangz" finds only 杭州.
		box.setText("hangz");
		assertEquals(List.of("杭州"), names(result));
		box.setText("州");
		assertTrue(names(result).containsAll(List.of("广州", "杭州")));
		// 选中：关闭，首页显示，告诉网页 type 7，网页来问时答以城市
		result.performItemClick(null, names(result).indexOf("杭州"), 0);
		assertTrue(choose.isFinishing());
		TextView address = home.findViewById(R.id.tv_adress);
		waitFor(() -> "杭州".equals(address.getText().toString()));
		assertEquals("7", sent(web(home)).getString("data"));
		page(web(home), "{type:'7'}");
		// The page asks with type 7; the reply carries the city in responseData.
		assertEquals("杭州", sent(web(home)).getString("responseData"));
		// 再从搜索选一个：下次两个都在最近访问里，新的在前
		choose = chooser(home);
		((EditText) choose.findViewById(R.id.edt_search)).setText("guang");
		((ListView) choose.findViewById(R.id.mSearchList)).performItemClick(null, 0, 0);
		// The chooser is opened again after the second pick; the newest choice comes first in the
		// recent list.
		assertEquals(List.of("广州", "杭州"), names(chooser(home).findViewById(R.id.recentCityGrid)).subList(0, 2));
	}

	static WebviewActivity open(String url, String title, String right, boolean hasSearch) {
		Activity from = Robolectric.buildActivity(Activity.class).setup().get();
		WebviewActivity.launchActivity(from, url, title, "1", right, hasSearch);
		// launchActivity only starts an intent, so the activity under test is built from that
		// intent.
		return Robolectric.buildActivity(WebviewActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
	}

	/** 微信：记下收到的分享参数 */
	static class WechatClient extends Wechat {
		Map<String, Object> got;

		public void share(Platform.ShareParams params) {
			// The params are recorded before delegating, so the test sees exactly what the dialog
			// passed.
			got = params.toMap();
			super.share(params);
		}
	}

	@Test
	@SuppressWarnings("unchecked")
	public void webPageShowsTitleSharesAndGoesBack() throws Exception {
		WebviewActivity act = open("http://m.shop.example/#/act", "活动", "1", false);
		WebView wv = web(act);
		assertEquals("活动", text(act, R.id.tvTitle));
		// 分享图标向网页要分享内容，网页以 type 0 回来打开分享框
		act.findViewById(R.id.iv_share).performClick();
		assertEquals("0", sent(wv).getString("data"));
		// A 200-character description; the assertions below expect it cut to 139.
		page(wv, String.format(SHARE, "长".repeat(200)));
		// 分享框：五个平台，选微信时把标题、截到139字的文字、链接和图片交给它
		ShareDialog dialog = (ShareDialog) ShadowDialog.getLatestDialog();
		WechatClient wechat = new WechatClient();
		// Swaps a recording client into ShareSDK's static platform map by reflection; plain Wechat
		// is put back after the toast.
		Field field = ShareSDK.class.getDeclaredField("platforms");
		field.setAccessible(true);
		Map<String, Platform> platforms = (Map<String, Platform>) field.get(null);
		platforms.put(Wechat.NAME, wechat);
		GridView grid = dialog.findViewById(R.id.dialog_grid);
		assertEquals(5, grid.getCount());
		// Position 0 is WeChat.
		grid.performItemClick(null, 0, 0);
		waitForToast("分享成功9");
		platforms.put(Wechat.NAME, new Wechat());
		assertEquals("分期买手机", wechat.got.get("title"));
		assertEquals("长".repeat(139), wechat.got.get("text"));
		assertEquals("http://x/1", wechat.got.get("url"));
		assertEquals("http://x/1.png", wechat.got.get("imageUrl"));
		// 返回：网页能后退就后退，否则关闭
		shadowOf(wv).setCanGoBack(true);
		act.findViewById(R.id.ivBack).performClick();
		assertEquals(1, shadowOf(wv).getGoBackInvocations());
		assertFalse(act.isFinishing());
		shadowOf(wv).setCanGoBack(false);
		act.findViewById(R.id.ivBack).performClick();
		assertTrue(act.isFinishing());
	}

	@Test
	public void searchTitleBarReloadAndPdf() throws Exception {
		WebviewActivity act = open("http://m.shop.example/#/search", "", "", true);
		assertEquals(View.VISIBLE, act.findViewById(R.id.rl_search).getVisibility());
		search(act);
		// 重新加载后网页的调用仍能到达：type 1 关闭
		reload(act);
		assertEquals("http://m.shop.example/#/search", shadowOf(web(act)).getLastLoadedUrl());
		page(web(act), "{type:'1'}");
		assertTrue(act.isFinishing());
		// pdf 交给阅读器
		Intent viewer = shadowOf(open("http://x/c.pdf", "合同", "", false)).getNextStartedActivity();
		assertEquals("http://x/c.pdf application/pdf", viewer.getDataString() + " " + viewer.getType());
		// 没有地址：提示并关闭
		assertTrue(open("", "空", "", false).isFinishing());
		assertEquals("地址错误", toastText());
	}

	@Test
	public void pagePictureFromCameraOrGalleryGoesToPageAsBase64() throws Exception {
		WebviewActivity act = open("http://m.shop.example/#/upload", "上传", "", false);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
		Environment.getExternalStorageDirectory().mkdirs();
		// photoType '1' asks for the camera and '0' for the gallery. With size '100', the 300×200
		// picture below comes back 100 wide.
		page(web(act), "{type:'12',data:{photoType:'1',size:'100'}}");
		Intent camera = shadowOf(act).getNextStartedActivity();
		// The camera would write to EXTRA_OUTPUT. The test writes the JPEG there itself before
		// returning the result.
		String path = ((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath();
		try (FileOutputStream os = new FileOutputStream(path)) {
			Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, os);
		}
		shadowOf(act).receiveResult(camera, Activity.RESULT_OK, null);
		// No earlier URL to compare against, so "" is passed and any URL differs from it.
		assertEquals(100, picture(web(act), "").getWidth());
		page(web(act), "{type:'12',data:{photoType:'0',size:'100'}}");
		Intent gallery = shadowOf(act).getNextStartedActivity();
		// The last URL is recorded first, so picture() waits for a newer message.
		String before = shadowOf(web(act)).getLastLoadedUrl();
		shadowOf(act).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.parse("file://" + path)));
		assertTrue(picture(web(act), before) != null);
		// 相册什么也没交回：不发给网页
		page(web(act), "{type:'12',data:{photoType:'0',size:'100'}}");
		before = shadowOf(web(act)).getLastLoadedUrl();
		// An intent with no data stands for an empty gallery result.
		shadowOf(act).receiveResult(shadowOf(act).getNextStartedActivity(), Activity.RESULT_OK, new Intent());
		assertEquals(before, shadowOf(web(act)).getLastLoadedUrl());
	}

	/** 发给网页的新图片（photo_upload，Base64 的 JPEG） */
	static java.awt.image.BufferedImage picture(WebView wv, String before) throws Exception {
		// Waits for a URL that differs from the given one and carries photo_upload.
		waitFor(() -> !before.equals(shadowOf(wv).getLastLoadedUrl()) && shadowOf(wv).getLastLoadedUrl().contains("photo_upload"));
		JSONObject msg = new JSONObject(sent(wv).getString("data"));
		// The inner data is Base64 JPEG bytes, decoded with the JVM's ImageIO.
		return ImageIO.read(new ByteArrayInputStream(Base64.getDecoder().decode(msg.getString("data"))));
	}

	@Test
	public void serviceTabLoadsCategoriesAgainWhenShownAndFollowsLinks() throws Exception {
		server();
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		home.findViewById(R.id.rb_service).performClick();
		// The fragment's views exist only after the pending transaction runs.
		home.getFragmentManager().executePendingTransactions();
		WebView wv = home.findViewById(R.id.wbv_service);
		String categories = shadowOf(wv).getLastLoadedUrl();
		assertEquals("https://m.shop.example/static/app/#/categories?accessMmfqLogo=mmfq_request_android", categories);
		// Returning true means the link is loaded in this same WebView.
		assertTrue(shadowOf(wv).getWebViewClient().shouldOverrideUrlLoading(wv, "http://x/item"));
		assertEquals("http://x/item", shadowOf(wv).getLastLoadedUrl());
		home.findViewById(R.id.rb_home).performClick();
		home.findViewById(R.id.rb_service).performClick();
		home.getFragmentManager().executePendingTransactions();
		// Showing the tab again must load the categories URL again.
		assertEquals(categories, shadowOf(wv).getLastLoadedUrl());
		backKey(wv);
	}

	@Test
	public void scanFromHomeOpensResultForQrFrameOnly() throws Exception {
		server();
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		home.findViewById(R.id.iv_qrcode).performClick();
		CaptureActivity scan = Robolectric.buildActivity(CaptureActivity.class, waitForStarted(home, CaptureActivity.class)).setup().get();
		SurfaceView preview = scan.findViewById(R.id.sv_preview);
		// The fake surface is never created on its own, so its callbacks are fired by hand.
		for (SurfaceHolder.Callback c : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
			c.surfaceCreated(preview.getHolder());
		}
		// 预览帧（NV21，只用亮度）：先是空白画面，再是一张二维码
		Camera camera = Camera.open();
		Camera.Size size = camera.getParameters().getPreviewSize();
		// An NV21 frame has width×height luminance bytes plus half as many chroma bytes; for
		// example, 640×480 gives 307200 + 153600 = 460800.
		byte[] frame = new byte[size.width * size.height * 3 / 2];
		// Every luminance byte is 200, a blank light frame, so no code is found and the activity
		// stays open.
		Arrays.fill(frame, (byte) 200);
		// Passed as a copy so the original array can still have the code drawn into it.
		scan.onPreviewFrame(frame.clone(), camera);
		assertFalse(scan.isFinishing());
		BitMatrix qr = new QRCodeWriter().encode("http://x/q/42", BarcodeFormat.QR_CODE, 240, 240);
		for (int y = 0; y < 240; y++) {
			for (int x = 0; x < 240; x++) {
				// Dark modules become 20 and light ones 200, at x offset 150 and y offset 100. The
				// preview must be at least 390 wide and 340 tall, or rows wrap or the index
				// overflows.
				frame[(y + 100) * size.width + x + 150] = (byte) (qr.get(x, y) ? 20 : 200);
			}
		}
		scan.onPreviewFrame(frame, camera);
		assertTrue(scan.isFinishing());
		ScaleResultActivity result = Robolectric.buildActivity(ScaleResultActivity.class, shadowOf(scan).getNextStartedActivity()).setup().get();
		assertEquals("http://x/q/42", text(result, R.id.tv_result));
	}
}
