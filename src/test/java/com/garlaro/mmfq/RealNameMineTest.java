package com.garlaro.mmfq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.garlaro.AppTest;
import com.garlaro.fragment.MineFragment1;
import com.garlaro.javatojs.JScallAndoridUtil;
import com.telsario.pzlibrary.utils.PreferenceUtil;

public class RealNameMineTest extends AppTest {
	/**
	 * Accepted ID; the variant used elsewhere differs only in the last character and is rejected.
	 */
	private static final String ID = "11010519491231002X";

	@Test
	public void realNameFromMineTabSubmitsAndTheTabShowsPassed() throws Exception {
		loggedInUser();
		HomeActivity home = mineTab();
		View mine = mineView(home);
		// Approval status arrives asynchronously, so the test waits for the label before clicking.
		waitFor(() -> "未认证".equals(text(mine, R.id.tv_approve)));
		RealNameActivity a = Robolectric.buildActivity(RealNameActivity.class,
				clickUntil(home, mine.findViewById(R.id.tv_approve), RealNameActivity.class)).setup().get();
		View next = a.findViewById(R.id.bt_next);
		type(a, R.id.edt_name, "张三");
		type(a, R.id.edt_idnum, "110105194912310021");// 校验位错
		takePhoto(a);
		// With a name and a photo, a bad ID alone keeps Next disabled; correcting it enables Next.
		assertFalse(next.isEnabled());
		type(a, R.id.edt_idnum, ID);
		assertTrue(next.isEnabled());
		next.performClick();
		// Next opens a confirmation dialog first; the submission only happens on its OK button.
		Dialog d = ShadowDialog.getLatestDialog();
		assertEquals("确认无误", ((Button) d.findViewById(R.id.btOK)).getText().toString());
		d.findViewById(R.id.btOK).performClick();
		waitForToast("实名认证已提交！");
		assertTrue(a.isFinishing());
		// Submission also broadcasts REALNAME_SUCCESS for listeners outside this screen.
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
				.anyMatch(i -> JScallAndoridUtil.REALNAME_SUCCESS.equals(i.getAction())));
		// 切回我的tab，显示后台的结果
		home.findViewById(R.id.rb_home).performClick();
		home.findViewById(R.id.rb_mine).performClick();
		waitFor(() -> "认证成功".equals(text(mine, R.id.tv_approve)));
		// Once approved, the credit entry opens CreditActivity directly instead of the real-name
		// form.
		clickUntil(home, mine.findViewById(R.id.rl_addMoney), CreditActivity.class);
	}

	@Test
	public void needsNameIdAndPhotoAndFromCreditOpensCreditActivity() throws Exception {
		loggedInUser();
		HomeActivity home = mineTab();
		View mine = mineView(home);
		// While unverified, the credit entry opens the real-name form with "credit" as an extra,
		// which changes what happens after submitting.
		Intent in = clickUntil(home, mine.findViewById(R.id.rl_addMoney), RealNameActivity.class);
		assertEquals("credit", in.getStringExtra("credit"));
		RealNameActivity a = Robolectric.buildActivity(RealNameActivity.class, in).setup().get();
		View next = a.findViewById(R.id.bt_next);
		type(a, R.id.edt_name, "张三");
		type(a, R.id.edt_idnum, ID);
		// Name and ID without a photo are not enough; clearing the name disables Next again.
		assertFalse(next.isEnabled());
		takePhoto(a);
		assertTrue(next.isEnabled());
		type(a, R.id.edt_name, "");
		assertFalse(next.isEnabled());
		type(a, R.id.edt_name, "张三");
		// Keep the real token, submit with an expired one to get the re-login toast, then restore
		// it and submit again.
		String token = token();
		PreferenceUtil.putString(a, "login_token", "expired");
		next.performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btOK).performClick();
		waitForToast("登录已失效，请重新登录");
		PreferenceUtil.putString(a, "login_token", token);
		next.performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btOK).performClick();
		waitForStarted(a, CreditActivity.class);
		// Coming from credit, the form stays open and moves on to CreditActivity, unlike the plain
		// flow, which finishes.
		assertFalse(a.isFinishing());
		// 极速认证第一步显示实名的姓名和身份证号
		SchoolActivity school = Robolectric.buildActivity(SchoolActivity.class).setup().get();
		school.getFragmentManager().executePendingTransactions();
		assertEquals("张三", ((TextView) school.findViewById(R.id.tv_name)).getText().toString());
		assertEquals(ID, ((TextView) school.findViewById(R.id.tv_identyNum)).getText().toString());
	}

	@Test
	public void skipDialogGoesHome() throws Exception {
		loggedInUser();
		RealNameActivity a = Robolectric.buildActivity(RealNameActivity.class).setup().get();
		// tvRight opens the skip dialog; its cancel button leads home and closes the form.
		a.findViewById(R.id.tvRight).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		Button cancel = d.findViewById(R.id.btCancel);
		assertEquals("先逛逛", cancel.getText().toString());
		cancel.performClick();
		waitForStarted(a, HomeActivity.class);
		assertTrue(a.isFinishing());
	}

	@Test
	public void failedApprovalShowsReasonAndReopensRealName() throws Exception {
		String phone = loggedInUser();
		// Submitted straight to the server with the rejected ID and no photo, so the status
		// becomes failed.
		call("user_real_name_auth", "appToken", token(), "userName", "张三", "identitycode", "110105194912310021",
				"identitycodePic_andr", "");
		HomeActivity home = mineTab();
		View mine = mineView(home);
		waitFor(() -> "认证失败".equals(text(mine, R.id.tv_approve)));
		Intent in = clickUntil(home, mine.findViewById(R.id.tv_approve), RealNameFailActivity.class);
		// A failed status still sends the credit entry to the real-name form with the "credit"
		// extra.
		assertEquals("credit", clickUntil(home, mine.findViewById(R.id.rl_addMoney), RealNameActivity.class)
				.getStringExtra("credit"));
		RealNameFailActivity f = Robolectric.buildActivity(RealNameFailActivity.class, in).setup().get();
		assertEquals("未通过原因：身份证号码校验位错误", text(f.getWindow().getDecorView(), R.id.tv_failmsg));
		f.findViewById(R.id.bt_upload).performClick();
		waitForStarted(f, RealNameActivity.class);

		// 审核中
		server.setAuth(phone, "3");
		// A new HomeActivity makes the Mine tab load the changed status.
		home = mineTab();
		View mine3 = mineView(home);
		waitFor(() -> "认证中".equals(text(mine3, R.id.tv_approve)));
		clickUntil(home, mine3.findViewById(R.id.tv_approve), RealNamingActivity.class);
		in = clickUntil(home, mine3.findViewById(R.id.rl_addMoney), RealNamingActivity.class);
		// Only checks that the review screen sets up from that intent without throwing.
		Robolectric.buildActivity(RealNamingActivity.class, in).setup();
	}

	@Test
	public void loggedOutEntriesOpenLogin() throws Exception {
		server();
		PreferenceUtil.putString(RuntimeEnvironment.getApplication(), "login_token", "");
		HomeActivity home = mineTab();
		View mine = mineView(home);
		assertEquals(View.VISIBLE, mine.findViewById(R.id.rl_nologin).getVisibility());
		assertEquals(View.GONE, mine.findViewById(R.id.rl_login).getVisibility());
		// Every entry, including the not-logged-in header, must lead to login;
		// getNextStartedActivity consumes the intent, so each check sees only its own click.
		for (int id : new int[] { R.id.rl_nologin, R.id.rl_addMoney, R.id.rl_orderList, R.id.rl_countList,
				R.id.rl_coupons, R.id.rl_invite }) {
			mine.findViewById(id).performClick();
			assertEquals(LoginActivity.class.getName(),
					shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void loggedInShowsDetailOpensEntriesAndRefreshes() throws Exception {
		String phone = loggedInUser(), friend = newPhone();
		// Credit setup plus a friend registered with this user's phone as the recommendation code;
		// the figures asserted below follow from this server state.
		call("business_credit", "appToken", token(), "account", "a", "password", "p");
		call("user_getcode", "smsFmtId", "register", "telephone", friend);
		call("user_register", "userName", friend, "password", md5("1"), "verifyCode", server.lastCode(friend),
				"recommendedCode", phone);
		HomeActivity home = mineTab();
		View mine = mineView(home);
		waitFor(() -> phone.equals(text(mine, R.id.tv_username)));
		assertEquals("3000", text(mine, R.id.tv_money));
		assertEquals("10", text(mine, R.id.tv_youbei));
		assertEquals("2", text(mine, R.id.tv_coupons));
		assertEquals("0.00", text(mine, R.id.tv_shouldGive));
		assertEquals("剩余0天", text(mine, R.id.tv_leaveDays));
		mine.findViewById(R.id.rl_orderList).performClick();
		Intent in = waitForStarted(home, WebviewActivity.class);
		assertEquals("https://m.shop.example/static/app/#/order/list", in.getStringExtra("loadurl"));
		assertEquals("我的订单", in.getStringExtra("title"));
		mine.findViewById(R.id.rl_countList).performClick();
		in = waitForStarted(home, WebviewActivity.class);
		assertEquals("https://m.shop.example/static/app/#/bill/list", in.getStringExtra("loadurl"));
		assertEquals("我的账单", in.getStringExtra("title"));
		Object[][] entries = { { R.id.rl_coupons, MyCouponActivity.class }, { R.id.rl_invite, InvateActivity.class },
				{ R.id.iv_setting, SetActivity.class } };
		for (Object[] e : entries) {
			mine.findViewById((Integer) e[0]).performClick();
			waitForStarted(home, (Class<?>) e[1]);
		}
		// 没有拨号权限时不拨打
		mine.findViewById(R.id.ll_tel).performClick();
		// Without CALL_PHONE the click starts nothing.
		assertNull(shadowOf(home).getNextStartedActivity());
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
		mine.findViewById(R.id.ll_tel).performClick();
		in = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, in.getAction());
		assertEquals(Uri.parse("tel:4005550100"), in.getData());
		// 修改资料后刷新
		call("set_personal_data", "appToken", token(), "nickname", "小明");
		home.sendBroadcast(new Intent(MineFragment1.REFRESH_PERSON_MSG));
		waitFor(() -> "小明".equals(text(mine, R.id.tv_username)));
	}

	/**
	 * New home screen on the Mine tab, with transactions flushed so MineFragment1 can be found by
	 * tag.
	 */
	private static HomeActivity mineTab() {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		home.findViewById(R.id.rb_mine).performClick();
		home.getFragmentManager().executePendingTransactions();
		return home;
	}

	private static View mineView(HomeActivity home) {
		return home.getFragmentManager().findFragmentByTag(MineFragment1.TAG).getView();
	}

	/** 认证状态的应答可能晚于用户详情到达：点到打开 cls 为止 */
	private static Intent clickUntil(Activity act, View v, Class<?> cls) throws InterruptedException {
		// A one-element array lets the lambda hand the matched intent back out.
		Intent[] found = new Intent[1];
		waitFor(() -> {
			v.performClick();
			// Each poll consumes the started intent, so a start of another screen is dropped and
			// the click is retried.
			found[0] = shadowOf(act).getNextStartedActivity();
			return found[0] != null && cls.getName().equals(found[0].getComponent().getClassName());
		});
		return found[0];
	}

	/** 相机把照片写到外部存储的 image.jpg，再交回结果；读出后证件照不留在公共存储里 */
	private static void takePhoto(RealNameActivity a) throws Exception {
		// Mounted external storage and a MediaStore provider are needed before the camera intent
		// can be built.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
		a.findViewById(R.id.bt_upload).performClick();
		Intent camera = shadowOf(a).getNextStartedActivity();
		Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		Bitmap bmp = Bitmap.createBitmap(120, 140, Bitmap.Config.ARGB_8888);
		bmp.eraseColor(0xff3366cc);
		// The directory must exist before the JPEG can be written to the camera's output path.
		Environment.getExternalStorageDirectory().mkdirs();
		try (FileOutputStream os = new FileOutputStream(out.getPath())) {
			bmp.compress(Bitmap.CompressFormat.JPEG, 90, os);
		}
		// The result carries no data; the photo is read from the file written above.
		shadowOf(a).receiveResult(camera, Activity.RESULT_OK, null);
		assertFalse(new File(out.getPath()).exists());
	}

	/**
	 * setText fires the form's text watchers, so Next's enabled state is re-evaluated right away.
	 */
	private static void type(Activity a, int id, String s) {
		((EditText) a.findViewById(id)).setText(s);
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}
}
