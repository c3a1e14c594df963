package com.garlaro;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.widget.TextView;

import com.garlaro.mmfq.R;
import com.garlaro.server.MmfqServer;
import com.telsario.pzlibrary.utils.PreferenceUtil;
import com.telsario.pzlibrary.utils.ToolUtil;

/**
 * 测试基类：启动后端替身并用 mmfq.server 指向它，等待主线程上的网络应答
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	/**
	 * Shared by all tests in the JVM and started only once, on first use.
	 */
	protected static MmfqServer server;
	private static int phones = 0;

	protected static MmfqServer server() throws Exception {
		if (server == null) {
			server = new MmfqServer(0);
			server.start();
		}
		// Set on every call, because serverDown may have pointed the property at a closed port.
		System.setProperty("mmfq.server", "http://127.0.0.1:" + server.getPort());
		return server;
	}

	/** mmfq.server 指向一个已关闭的端口，请求都失败（server() 再指回后端替身） */
	protected static void serverDown() throws Exception {
		// Port 0 gets a free port, and stopping the server leaves nothing listening there.
		// Connections to it then fail.
		MmfqServer gone = new MmfqServer(0);
		gone.start();
		System.setProperty("mmfq.server", "http://127.0.0.1:" + gone.getPort());
		gone.stop();
	}

	/** 注册着的、收 action 广播的接收器个数 */
	protected static int receivers(String action) {
		return shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(new Intent(action)).size();
	}

	/** 每次一个没用过的手机号 */
	protected static String newPhone() {
		// 11 digits: "1390", 3 digits from the clock and a 4-digit counter. For example, 42 and
		// call 7 give 13900420007.
		return String.format("1390%03d%04d", (int) (System.nanoTime() % 1000), ++phones);
	}

	/** 空转主线程直到条件成立（网络应答在主线程上到达） */
	protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// Gives up after 1000 rounds of 10 ms, about 10 s, plus the time spent idling.
		for (int i = 0; i < 1000; i++) {
			// Network callbacks are posted to the main looper and run only when it is idled here.
			ShadowLooper.idleMainLooper();
			if (condition.getAsBoolean()) {
				return;
			}
			Thread.sleep(10);
		}
		fail("条件未在10秒内满足");
	}

	/** 最近一次 ToolUtil.Toast 的文字 */
	protected static String toastText() {
		if (ShadowToast.getLatestToast() == null) {
			return null;
		}
		// Reads tvToastMsg, so only toasts shown through ToolUtil.Toast can be matched.
		return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tvToastMsg)).getText().toString();
	}

	protected static void waitForToast(String text) throws InterruptedException {
		waitFor(() -> text.equals(toastText()));
	}

	protected static Intent waitForStarted(Activity act, Class<?> cls) throws InterruptedException {
		Intent[] found = new Intent[1];
		waitFor(() -> {
			Intent next = shadowOf(act).getNextStartedActivity();
			// Started intents for other classes are taken off the queue and dropped, so a later
			// wait will not see them.
			while (next != null && (next.getComponent() == null || !cls.getName().equals(next.getComponent().getClassName()))) {
				next = shadowOf(act).getNextStartedActivity();
			}
			found[0] = next;
			return next != null;
		});
		return found[0];
	}

	/** 直接向后端替身发请求（准备测试数据用） */
	protected static JSONObject call(String name, String... kv) throws Exception {
		// kv holds name/value pairs. An odd length throws on the missing value.
		StringBuilder body = new StringBuilder();
		for (int i = 0; i < kv.length; i += 2) {
			body.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
		}
		// Always posts to the running test backend, whatever mmfq.server currently holds.
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server().getPort() + "/appinterface/" + name)
				.openConnection();
		c.setDoOutput(true);
		c.getOutputStream().write(body.toString().getBytes("UTF-8"));
		try (InputStream in = c.getInputStream()) {
			return new JSONObject(new String(in.readAllBytes(), "UTF-8"));
		}
	}

	/** 注册一个用户（密码 123456）并保存登录 token，返回手机号 */
	protected static String loggedInUser() throws Exception {
		String phone = newPhone();
		// The code has to be requested first; lastCode then returns the one sent for this phone.
		call("user_getcode", "smsFmtId", "register", "telephone", phone);
		// The password is sent as lowercase hex MD5, the same form as md5() below.
		call("user_register", "userName", phone, "password", md5("123456"), "verifyCode", server.lastCode(phone));
		String token = call("user_login", "userName", phone, "password", md5("123456")).getString("appToken");
		PreferenceUtil.putString(RuntimeEnvironment.getApplication(), "login_token", token);
		return phone;
	}

	protected static String token() {
		return PreferenceUtil.getString(RuntimeEnvironment.getApplication(), "login_token");
	}

	protected static String md5(String s) {
		return ToolUtil.getcMD5(s.getBytes());
	}

	/** 代替设备的媒体库和通讯录：targetSdk 23 的相机意图启动时扫描 file:// 文件，原样交回；query/openFile 应答登记的一行 */
	public static class Media extends ContentProvider {
		public static final Map<Uri, Object[]> rows = new HashMap<>();

		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle b = new Bundle();
			b.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return b;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor c = new MatrixCursor(projection);
			// Answers with the row registered for exactly this Uri, whatever the selection.
			c.addRow(rows.get(uri));
			return c;
		}

		@Override
		public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
			// The first value in the registered row must be a file path. It is opened read-only.
			return ParcelFileDescriptor.open(new File((String) rows.get(uri)[0]), ParcelFileDescriptor.MODE_READ_ONLY);
		}

		public boolean onCreate() { return true; }
		public String getType(Uri uri) { return null; }
		public Uri insert(Uri uri, ContentValues values) { return null; }
		public int delete(Uri uri, String s, String[] a) { return 0; }
		public int update(Uri uri, ContentValues values, String s, String[] a) { return 0; }
	}

	/** 替身：设备的地址反查，答一个固定地址（定位的测试用） */
	@Implements(Geocoder.class)
	public static class Geo {
		public static final String ADDRESS = "四川省成都市武侯区";

		@Implementation
		protected List<Address> getFromLocation(double latitude, double longitude, int max) {
			Address a = new Address(Locale.CHINA);
			a.setAddressLine(0, ADDRESS);
			a.setLocality("成都");
			return Arrays.asList(a);
		}
	}
}
