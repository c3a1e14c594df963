package com.garlaro.mmfq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.garlaro.AppTest;
import com.telsario.pzlibrary.utils.PreferenceUtil;

public class AccountsTest extends AppTest {
	// 1x1 的 PNG，实名认证用的身份证照片
	private static final String PIC = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg==";

	@Test
	public void loginEntryChecksThePhoneAndOpensTheRightScreen() throws Exception {
		String known = loggedInUser(), fresh = newPhone();
		LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
		View next = a.findViewById(R.id.bt_loginnext);
		// 10 digits leave the button disabled. 11 digits enable it, but "12345678901" still fails
		// the phone check and shows the toast.
		type(a, R.id.edt_phonenum, "1390000000");
		assertFalse(next.isEnabled());
		type(a, R.id.edt_phonenum, "12345678901");
		assertTrue(next.isEnabled());
		next.performClick();
		assertEquals("请输入正确的手机号！", toastText());
		type(a, R.id.edt_phonenum, known);
		next.performClick();
		// A registered phone leads to the password screen, a new one to registration. Both get the
		// phone as the "phone" extra.
		assertEquals(known, waitForStarted(a, InputPassActivity.class).getStringExtra("phone"));
		type(a, R.id.edt_phonenum, fresh);
		next.performClick();
		assertEquals(fresh, waitForStarted(a, RegsiterActivity.class).getStringExtra("phone"));
		a.findViewById(R.id.tv_smsCode).performClick();
		waitForStarted(a, SMSLoginActivity.class);
		// 查不到手机号是否注册时说明原因
		serverDown();
		next.performClick();
		waitForToast("网络请求失败");
	}

	@Test
	public void passwordLoginSavesTokenAndGoesByApproval() throws Exception {
		String phone = loggedInUser();
		logout();
		InputPassActivity a = inputPass(phone);
		type(a, R.id.edt_password, "654321");
		a.findViewById(R.id.bt_login).performClick();
		waitForToast("密码错误");
		// A wrong password must not store any token.
		assertEquals("", token());
		type(a, R.id.edt_password, "123456");
		a.findViewById(R.id.bt_login).performClick();
		// The user has no real-name authentication yet, so login goes to RealNameActivity.
		waitForStarted(a, RealNameActivity.class);
		assertNotEquals("", token());
		// Login reports the device as model and OS release, separated by a space.
		waitFor(() -> server.equipment(phone).equals(Build.MODEL + " " + Build.VERSION.RELEASE));

		call("user_real_name_auth", "appToken", token(), "userName", "张三", "identitycode", "11010519491231002X",
				"identitycodePic_andr", PIC);
		// After authentication the same login must lead to HomeActivity.
		a = inputPass(phone);
		type(a, R.id.edt_password, "123456");
		a.findViewById(R.id.bt_login).performClick();
		waitForStarted(a, HomeActivity.class);
	}

	@Test
	public void registerNeedsAllFieldsAndCreditsTheInviter() throws Exception {
		String inviter = loggedInUser(), inviterToken = token(), phone = newPhone();
		Intent in = new Intent(RuntimeEnvironment.getApplication(), RegsiterActivity.class).putExtra("phone", phone);
		RegsiterActivity a = Robolectric.buildActivity(RegsiterActivity.class, in).setup().get();
		TextView cutdown = a.findViewById(R.id.tv_cutdown);
		waitFor(() -> server.lastCode(phone) != null && cutdown.getText().toString().matches("\\d+"));
		assertTrue(Integer.parseInt(cutdown.getText().toString()) <= 60);
		View sure = a.findViewById(R.id.bt_sure);
		// Picks a code that can never equal the one sent.
		type(a, R.id.edt_code, "000000".equals(server.lastCode(phone)) ? "111111" : "000000");
		// A 5-character password keeps the button disabled even with the box ticked. It takes 6
		// characters plus the checkbox.
		type(a, R.id.edt_setPassword, "12345");
		((CheckBox) a.findViewById(R.id.checkbox)).setChecked(true);
		assertFalse(sure.isEnabled());
		type(a, R.id.edt_setPassword, "123456");
		assertTrue(sure.isEnabled());
		((CheckBox) a.findViewById(R.id.checkbox)).setChecked(false);
		assertFalse(sure.isEnabled());
		((CheckBox) a.findViewById(R.id.checkbox)).setChecked(true);
		sure.performClick();
		waitForToast("验证码错误");
		String first = server.lastCode(phone);
		// Resending must change the code on the backend before the correct one is typed.
		cutdown.performClick();// 倒计时结束后的"发送验证码"
		waitFor(() -> !first.equals(server.lastCode(phone)));

		type(a, R.id.edt_code, server.lastCode(phone));
		// The inviter's phone number is used as the invite code.
		type(a, R.id.edt_inviteCode, inviter);
		sure.performClick();
		waitForStarted(a, RealNameActivity.class);
		assertNotEquals(inviterToken, token());
		assertEquals(phone, call("user_detail", "appToken", token()).getString("telphone"));
		// The inviter is new, so the only record, at index 0, is the new user.
		JSONArray records = call("invitation_record", "appToken", inviterToken).getJSONArray("data");
		assertEquals(phone, records.getJSONObject(0).getString("invitee_telphone"));
		// One invitation must bring account_total to "10".
		assertEquals("10", call("my_invitation", "appToken", inviterToken).getString("account_total"));

		a.findViewById(R.id.tv_agree).performClick();
		assertEquals("https://www.lender.example/user/toread", waitForStarted(a, WebviewActivity.class).getStringExtra("loadurl"));
		in = new Intent(RuntimeEnvironment.getApplication(), RegsiterActivity.class).putExtra("phone", newPhone());
		ActivityController<RegsiterActivity> screen = Robolectric.buildActivity(RegsiterActivity.class, in).setup();
		TextView again = screen.get().findViewById(R.id.tv_cutdown);
		waitFor(() -> again.getText().toString().matches("\\d+"));
		countdownStopsWithTheScreen(screen, again);
	}

	@Test
	public void smsLoginRegistersANewPhone() throws Exception {
		// Points mmfq.server at the backend first, since an earlier test may have left the port
		// closed.
		server();
		logout();
		String phone = newPhone();
		ActivityController<SMSLoginActivity> screen = Robolectric.buildActivity(SMSLoginActivity.class).setup();
		SMSLoginActivity a = screen.get();
		type(a, R.id.edt_phone, phone);
		serverDown();
		a.findViewById(R.id.bt_getcode).performClick();
		waitForToast("网络请求失败");
		// Points the property back so the second request reaches the backend.
		server();
		a.findViewById(R.id.bt_getcode).performClick();
		TextView getcode = a.findViewById(R.id.bt_getcode);
		waitFor(() -> server.lastCode(phone) != null && getcode.getText().toString().matches("\\d+"));
		type(a, R.id.edt_inputcode, "000000".equals(server.lastCode(phone)) ? "111111" : "000000");
		a.findViewById(R.id.bt_sure).performClick();
		waitForToast("验证码错误");
		assertEquals("", token());

		type(a, R.id.edt_inputcode, server.lastCode(phone));
		a.findViewById(R.id.bt_sure).performClick();
		waitForToast("登录成功!");
		waitForStarted(a, RealNameActivity.class);
		assertEquals(phone, call("user_detail", "appToken", token()).getString("telphone"));
		// SMS login with an unknown phone must also register it.
		assertEquals("true", call("user_exist", "telephone", phone).getString("telephone_exist"));
		countdownStopsWithTheScreen(screen, getcode);
	}

	@Test
	public void logoutClearsTokenAndMineShowsLoggedOut() throws Exception {
		loggedInUser();
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		home.findViewById(R.id.rb_mine).performClick();
		// Runs the fragment switch now, so the mine views exist before their visibility is
		// checked.
		home.getFragmentManager().executePendingTransactions();
		assertEquals(View.VISIBLE, home.findViewById(R.id.rl_login).getVisibility());
		home.findViewById(R.id.iv_setting).performClick();
		Intent in = waitForStarted(home, SetActivity.class);
		SetActivity set = Robolectric.buildActivity(SetActivity.class, in).setup().get();
		set.findViewById(R.id.bt_logout).performClick();
		assertEquals("", token());
		waitForStarted(set, LoginActivity.class);
		assertTrue(set.isFinishing());
		// The mine tab must switch to its logged-out views once the token is cleared.
		waitFor(() -> home.findViewById(R.id.rl_nologin).getVisibility() == View.VISIBLE
				&& home.findViewById(R.id.rl_login).getVisibility() == View.GONE);
	}

	/** 倒计时中关掉页面：倒计时停下，不再改已关闭页面上的文字 */
	private static void countdownStopsWithTheScreen(ActivityController<?> screen, TextView countdown) throws Exception {
		ShadowLooper.idleMainLooper();
		String left = countdown.getText().toString();
		assertTrue(left.matches("\\d+"));
		// Closing the screen must stop the ticking. After 1.5 s, longer than one tick, the text
		// must be unchanged.
		screen.pause().stop().destroy();
		Thread.sleep(1500);
		ShadowLooper.idleMainLooper();
		assertEquals(left, countdown.getText().toString());
	}

	private static InputPassActivity inputPass(String phone) {
		Intent in = new Intent(RuntimeEnvironment.getApplication(), InputPassActivity.class).putExtra("phone", phone);
		return Robolectric.buildActivity(InputPassActivity.class, in).setup().get();
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static void logout() {
		// An empty token is the logged-out state the tests compare against with "".
		PreferenceUtil.putString(RuntimeEnvironment.getApplication(), "login_token", "");
	}
}
