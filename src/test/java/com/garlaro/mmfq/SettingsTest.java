package com.garlaro.mmfq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.garlaro.AppTest;
import com.garlaro.app.MmfqApplication;
import com.garlaro.fragment.MineFragment1;
import com.garlaro.gridviewpassview.GridPasswordView;

public class SettingsTest extends AppTest {
	/**
	 * Mine view from the last openSet, read after later screens close to see the refreshed tab.
	 */
	private View mine;

	/** 首页"我的"显示出 name 后点设置 */
	private SetActivity openSet(String name) throws Exception {
		server();
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		home.findViewById(R.id.rb_mine).performClick();
		home.getFragmentManager().executePendingTransactions();
		mine = home.getFragmentManager().findFragmentByTag(MineFragment1.TAG).getView();
		waitFor(() -> name.equals(text(mine, R.id.tv_username)));
		mine.findViewById(R.id.iv_setting).performClick();
		// Built from the intent actually started, so extras pass through as in the app.
		return Robolectric.buildActivity(SetActivity.class, waitForStarted(home, SetActivity.class)).setup().get();
	}

	/**
	 * Clicks a row, waits until cls is started, and builds it from that intent.
	 */
	private static <T extends Activity> T open(Activity from, int row, Class<T> cls) throws Exception {
		from.findViewById(row).performClick();
		return Robolectric.buildActivity(cls, waitForStarted(from, cls)).setup().get();
	}

	private static String text(Object parent, int id) {
		View v = parent instanceof Activity ? ((Activity) parent).findViewById(id) : ((View) parent).findViewById(id);
		return ((TextView) v).getText().toString();
	}

	@Test
	public void settingsShowsAndClearsTheImageCacheAndOpensItsRows() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		SetActivity set = openSet(loggedInUser());
		// With an empty cache, clearing only toasts; no confirm dialog is opened.
		assertEquals("0M", text(set, R.id.tv_cachesize));
		set.findViewById(R.id.rl_clear).performClick();
		assertEquals("暂无缓存数据!", toastText());

		File cache = ((MmfqApplication) set.getApplication()).imageDiskCache();
		// 2048 bytes in the app's image cache and 10 bytes in Glide's photo directory.
		Files.write(new File(cache, "pic").toPath(), new byte[2048]);
		File glide = Glide.getPhotoCacheDir(set);
		Files.write(new File(glide, "photo").toPath(), new byte[10]);
		// A fresh SetActivity, because the size is read when the screen is set up.
		set = Robolectric.buildActivity(SetActivity.class).setup().get();
		// 2048 bytes / 1024 = 2.00K.
		assertEquals("2.00K", text(set, R.id.tv_cachesize));
		set.findViewById(R.id.rl_clear).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btCleanOK).performClick();
		waitForToast("清除缓存成功");
		assertEquals("0M", text(set, R.id.tv_cachesize));
		assertFalse(new File(glide, "photo").exists());

		int[] rows = { R.id.rl_personMsg, R.id.rl_changeLoginPass, R.id.rl_feedback, R.id.rl_good, R.id.rl_about };
		Class<?>[] screens = { PersonActivity.class, ChangeLoginPassActivity.class, FeedbackActivity.class,
				WebviewActivity.class };
		// rows has one more entry than screens: the loop covers the first four (rl_good opens a
		// WebviewActivity), and rl_about is checked after it.
		for (int i = 0; i < screens.length; i++) {
			set.findViewById(rows[i]).performClick();
			assertEquals(screens[i].getName(), shadowOf(set).getNextStartedActivity().getComponent().getClassName());
		}
		assertEquals("关于示例金融", text(open(set, R.id.rl_about, AboutActivity.class), R.id.tvTitle));
	}

	@Test
	public void profileSendsANewNicknameAndTheMineTabShowsIt() throws Exception {
		loggedInUser();
		// Sets the nickname on the server first so openSet can wait for it on the Mine tab.
		call("set_personal_data", "appToken", token(), "nickname", "老王", "flag", "1");
		PersonActivity person = open(openSet("老王"), R.id.rl_personMsg, PersonActivity.class);
		EditText name = person.findViewById(R.id.edt_name);
		assertEquals("老王", name.getText().toString());
		person.findViewById(R.id.bt_save).performClick();
		// Saving an unchanged nickname is refused with a toast.
		assertEquals("昵称不能一致", toastText());
		name.setText("小李");
		person.findViewById(R.id.bt_save).performClick();
		waitForToast("提交成功！");
		assertTrue(person.isFinishing());
		waitFor(() -> "小李".equals(text(mine, R.id.tv_username)));
		// 用户详情还没取回时也能改昵称
		MineFragment1.userInfo = null;
		person = Robolectric.buildActivity(PersonActivity.class).setup().get();
		((EditText) person.findViewById(R.id.edt_name)).setText("小张");
		// Clears the earlier identical toast so the wait below can only match this save.
		ShadowToast.reset();
		person.findViewById(R.id.bt_save).performClick();
		waitForToast("提交成功！");
	}

	@Test
	public void profileSendsAHeadFromCameraOrGalleryAfterCropping() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
		PersonActivity person = open(openSet(loggedInUser()), R.id.rl_personMsg, PersonActivity.class);
		person.findViewById(R.id.PersonalHead).performClick();
		shadowOf(person.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_camera).performClick();
		Intent camera = shadowOf(person).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The camera returns no data; the crop step is then started on headcover.jpg in external
		// storage.
		shadowOf(person).receiveResult(camera, Activity.RESULT_OK, null);
		assertEquals(Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "headcover.jpg")),
				shadowOf(person).getNextStartedActivity().getData());

		person.findViewById(R.id.PersonalHead).performClick();
		shadowOf(person.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_gallery).performClick();
		Intent pick = shadowOf(person).getNextStartedActivityForResult().intent;
		Uri picked = Uri.parse("content://media/external/images/media/7");
		shadowOf(person).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
		Intent crop = shadowOf(person).getNextStartedActivity();
		assertEquals(picked, crop.getData());
		shadowOf(person).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("crop", "true"));// 裁剪没交回图片
		Bitmap cropped = Bitmap.createBitmap(250, 250, Bitmap.Config.ARGB_8888);
		// Only a result with a bitmap under "data" supplies the cropped head.
		shadowOf(person).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
		person.findViewById(R.id.bt_save).performClick();
		waitForToast("提交成功！");
		// The upload updates userInfo asynchronously; the URL must equal what the server reports
		// in user_detail.
		waitFor(() -> !MineFragment1.userInfo.getSculpture_url().isEmpty());
		assertEquals(call("user_detail", "appToken", token()).getString("sculpture_url"),
				MineFragment1.userInfo.getSculpture_url());
	}

	@Test
	public void loginPasswordChangesOnlyWithTheRightOldOne() throws Exception {
		String phone = loggedInUser();
		ChangeLoginPassActivity act = open(openSet(phone), R.id.rl_changeLoginPass, ChangeLoginPassActivity.class);
		View save = act.findViewById(R.id.bt_save);
		EditText old = act.findViewById(R.id.edt_oldpass);
		// Five digits keep Save disabled; six enable it, and the server rejects the wrong old
		// password with a toast.
		old.setText("00000");
		((EditText) act.findViewById(R.id.edt_newpass)).setText("654321");
		((EditText) act.findViewById(R.id.edt_surepass)).setText("654321");
		assertFalse(save.isEnabled());
		old.setText("000000");
		assertTrue(save.isEnabled());
		save.performClick();
		waitForToast("原密码错误");
		old.setText("123456");
		save.performClick();
		waitForToast("密码修改成功！");
		assertTrue(act.isFinishing());
		// statusCode 0 means login succeeded: the new password works and the old one no longer
		// does.
		assertEquals(0, call("user_login", "userName", phone, "password", md5("654321")).getInt("statusCode"));
		assertNotEquals(0, call("user_login", "userName", phone, "password", md5("123456")).getInt("statusCode"));
	}

	@Test
	public void tradePasswordIsEnteredTwiceAndMustMatch() throws Exception {
		ChangeTradePassActivity first = Robolectric.buildActivity(ChangeTradePassActivity.class).setup().get();
		EditText old = first.findViewById(R.id.edt_oldpass);
		// Five digits of the old password keep Save disabled.
		old.setText("12345");
		assertFalse(first.findViewById(R.id.bt_save).isEnabled());
		old.setText("123456");
		ChangeTradePassNextActivity next = open(first, R.id.bt_save, ChangeTradePassNextActivity.class);
		EditText grid = (EditText) ((GridPasswordView) next.findViewById(R.id.gridPasswordView)).getChildAt(1);
		View save = next.findViewById(R.id.bt_save);
		assertFalse(save.isEnabled());
		grid.setText("111111");
		// The first entry moves to the confirm step and clears the field.
		save.performClick();
		assertEquals("重新输入交易密码", text(next, R.id.tv_tips));
		assertFalse(save.isEnabled());// 不输入新的6位就不能再点保存
		assertEquals("", grid.getText().toString());
		grid.setText("222222");
		// A mismatched confirmation sends the form back to the first step with the original tip.
		save.performClick();
		assertEquals("交易密码不一致,请重新输入！", toastText());
		assertEquals("输入6位纯数字交易密码", text(next, R.id.tv_tips));
		// The same six digits for both entry and confirmation.
		for (int i = 0; i < 2; i++) {
			grid.setText("333333");
			save.performClick();
		}
		assertEquals("333333", toastText());
	}

	@Test
	public void feedbackIsSentWithTheTokenAndKept() throws Exception {
		String phone = loggedInUser();
		FeedbackActivity act = open(openSet(phone), R.id.rl_feedback, FeedbackActivity.class);
		View save = act.findViewById(R.id.bt_save);
		assertFalse(save.isEnabled());
		((EditText) act.findViewById(R.id.edt_content)).setText("希望多些优惠");
		save.performClick();
		waitForToast("提交成功！");
		assertTrue(act.isFinishing());
		// The server keeps the feedback under the user's phone, which shows the token identified
		// that user.
		assertEquals(Arrays.asList("希望多些优惠"), server.feedbacks(phone));
	}
}
