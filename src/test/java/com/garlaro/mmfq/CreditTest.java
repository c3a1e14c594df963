package com.garlaro.mmfq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.garlaro.AppTest;
import com.garlaro.fragment.FastApproveFragment;
import com.garlaro.utils.BroadcastComm;
import com.garlaro.widget.MovieRecorderView;

/** 提升额度页与极速、电商、银行流水三项认证 */
public class CreditTest extends AppTest {

	@Before
	public void setUp() throws Exception {
		// Every test here needs a logged-in user and a running server.
		server();
		loggedInUser();
		// Mounted storage lets the screens write photo files.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The same test provider answers both the media and the contacts authorities, so content
		// URIs in these tests resolve to Media.rows.
		Robolectric.buildContentProvider(Media.class).create("media");
		Robolectric.buildContentProvider(Media.class).create(ContactsContract.AUTHORITY);
	}

	/** 打开提升额度页，等状态取回 */
	private static CreditActivity credit(Intent intent) throws Exception {
		CreditActivity act = Robolectric.buildActivity(CreditActivity.class, intent).setup().get();
		// The screen is only usable once the status has arrived and the fast-approval tab is
		// visible.
		waitFor(() -> act.creditStatus != null && tab(act, "FastApproveFragment") != null);
		return act;
	}

	private static <T extends Activity> T start(Activity from, Class<T> cls) throws Exception {
		return Robolectric.buildActivity(cls, waitForStarted(from, cls)).setup().get();
	}

	/** 极速认证已开始（一步失败）后，从提升额度页的一个认证页进入认证 */
	private static <T extends Activity> T approve(int tabId, String tag, Class<T> cls) throws Exception {
		// Submitting relation_credit with only a token makes that step fail. This puts fast
		// approval into the started state the other tabs need before their next button is enabled.
		call("relation_credit", "appToken", token());
		CreditActivity act = credit(null);
		act.findViewById(tabId).performClick();
		tab(act, tag).findViewById(R.id.bt_next).performClick();
		return start(act, cls);
	}

	private static View tab(Activity act, String tag) {
		// Pending tab switches must be committed before looking up the fragment.
		act.getFragmentManager().executePendingTransactions();
		Fragment f = act.getFragmentManager().findFragmentByTag(tag);
		// A hidden tab counts as absent, so waiting on a non-null result waits until that tab is
		// visible.
		return f == null || !f.isVisible() ? null : f.getView();
	}

	private static boolean shown(View root, int id) {
		return root.findViewById(id).getVisibility() == View.VISIBLE;
	}

	private static void next(View step, String toast) {
		step.findViewById(R.id.next).performClick();
		assertEquals(toast, toastText());
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private static Uri jpeg(String path) throws Exception {
		try (FileOutputStream o = new FileOutputStream(path)) {
			// A real 160x160 JPEG, so the screen's decoder gets valid data.
			Bitmap.createBitmap(160, 160, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, o);
		}
		return Uri.fromFile(new File(path));
	}

	/** 相机把照片写到 EXTRA_OUTPUT 指定的文件；读出后公共存储里不留这张照片 */
	private static void takePicture(Activity act) throws Exception {
		Intent camera = shadowOf(act).getNextStartedActivityForResult().intent;
		String path = ((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath();
		jpeg(path);
		shadowOf(act).receiveResult(camera, Activity.RESULT_OK, new Intent());
		// The screen must delete the photo after reading it.
		assertFalse(new File(path).exists());
	}

	/** 相机说拍好了却没写出照片（读不出的文件解码为 null，不是假图） */
	private static void noPicture(Activity act) {
		// From here on in this test, undecodable files decode to null instead of a placeholder
		// bitmap.
		ShadowBitmapFactory.setAllowInvalidImageData(false);
		Intent camera = shadowOf(act).getNextStartedActivityForResult().intent;
		new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()).delete();
		shadowOf(act).receiveResult(camera, Activity.RESULT_OK, new Intent());
	}

	/** 点开选择页，逐级点第一项，把结果交回 */
	private static void choose(Activity host, View row, int levels) throws Exception {
		row.performClick();
		ShadowActivity.IntentForResult req = shadowOf(host).getNextStartedActivityForResult();
		ListActivity list = Robolectric.buildActivity(ListActivity.class, req.intent).setup().get();
		ListView lv = (ListView) list.findViewById(R.id.listview);
		for (int i = 0; i < levels; i++) {
			// Each level swaps in a new adapter. Wait for a different one that has rows before
			// clicking, or the click would hit the previous level.
			Adapter prev = i == 0 ? null : lv.getAdapter();
			waitFor(() -> lv.getAdapter() != prev && lv.getAdapter().getCount() > 0);
			shadowOf(lv).performItemClick(0);
		}
		// The result is only complete once the list screen finishes, so it is handed back after
		// that.
		waitFor(list::isFinishing);
		shadowOf(host).receiveResult(req.intent, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
	}

	/** 按住录制按钮 seconds 秒后松开；录制器写出视频文件 */
	private static void record(View video, int seconds) throws Exception {
		View read = video.findViewById(R.id.bt_read);
		// The file is written after the press, when the recorder has chosen its output file. 1024
		// bytes make it non-empty.
		read.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		try (FileOutputStream o = new FileOutputStream(((MovieRecorderView) video.findViewById(R.id.movieRecorderView)).getmRecordFile())) {
			o.write(new byte[1024]);
		}
		// Advancing the main looper stands in for the time the button is held.
		ShadowLooper.idleMainLooper(seconds, TimeUnit.SECONDS);
		read.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void creditCentreShowsEachStateAndRefreshesAfterSubmission() throws Exception {
		CreditActivity act = credit(null);
		assertTrue(shown(tab(act, "FastApproveFragment"), R.id.ll_toApprove));
		// 视图重建不多注册一个刷新接收器
		Fragment fast = act.getFragmentManager().findFragmentByTag("FastApproveFragment");
		// Detach and attach rebuild the fragment's view, which must not register a second refresh
		// receiver.
		act.getFragmentManager().beginTransaction().detach(fast).attach(fast).commitNow();
		assertEquals(1, receivers(FastApproveFragment.FAST_APPROVE_REFRESH));
		act.findViewById(R.id.tv_business).performClick();
		View business = tab(act, "BusinessFragment");
		assertFalse(business.findViewById(R.id.bt_next).isEnabled());
		act.findViewById(R.id.tv_bank).performClick();
		View bank = tab(act, "BankFragment");
		assertFalse(bank.findViewById(R.id.bt_next).isEnabled());
		// 电商认证与极速认证的一步资料不全：失败并显示原因，银行流水可以认证了
		call("business_credit", "appToken", token(), "account", "a");
		call("relation_credit", "appToken", token());
		// The broadcast makes the screen fetch the statuses again.
		BroadcastComm.sendBroadCast(act, "refresh_status");
		waitFor(() -> bank.findViewById(R.id.bt_next).isEnabled());
		act.findViewById(R.id.tv_business).performClick();
		assertTrue(shown(business, R.id.ll_approvfail));
		assertEquals("资料不完整，请重新认证", text(business, R.id.tv_failmsg));
		act.findViewById(R.id.tv_fast).performClick();
		assertEquals("极速认证失败", text(tab(act, "FastApproveFragment"), R.id.tv_fastapproveStatus));
	}

	@Test
	public void fastApprovalInThreeSteps() throws Exception {
		CreditActivity act = credit(null);
		tab(act, "FastApproveFragment").findViewById(R.id.bt_next).performClick();
		SchoolActivity school = start(act, SchoolActivity.class);
		View study = tab(school, "StudyFragment");
		next(study, "请选择学校！");
		// The school is chosen three levels deep; year and type are each a single level.
		choose(school, study.findViewById(R.id.rl_school), 3);
		next(study, "请选择入学年份！");
		choose(school, study.findViewById(R.id.rl_years), 1);
		next(study, "请选择学历类型！");
		choose(school, study.findViewById(R.id.rl_type), 1);
		next(study, "请填写寝室号！");
		((TextView) study.findViewById(R.id.tv_roomNum)).setText("3-402");
		String noPic = "请上传学信网照片，或者同时上传学生证学籍页和学生证注册页！";
		next(study, noPic);
		// 只有学籍页不够，学信网照片从相册选
		study.findViewById(R.id.bt_registerUpload).performClick();
		noPicture(school);
		study.findViewById(R.id.bt_xuejiUpload).performClick();
		takePicture(school);
		next(study, noPic);
		Uri row = Uri.parse("content://media/external/images/media/7");
		// The DATA column points the gallery URI at a real JPEG file.
		Media.rows.put(row, new Object[] { jpeg(Environment.getExternalStorageDirectory() + "/DCIM.jpg").getPath() });
		study.findViewById(R.id.bt_upload).performClick();
		shadowOf(school).receiveResult(shadowOf(school).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(row));
		// 要上传的照片文件不见了：收起加载框并提示，重选后再提交
		new File(Environment.getExternalStorageDirectory(), "xuexinpic.jpg").delete();
		next(study, "图片读取失败，请重新上传！");
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		study.findViewById(R.id.bt_upload).performClick();
		shadowOf(school).receiveResult(shadowOf(school).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(row));
		study.findViewById(R.id.next).performClick();
		waitFor(() -> tab(school, "ContactsFragment") != null);
		// 提升额度页刷新后重新进入，跳过已通过的第一步
		FastApproveFragment fastTab = (FastApproveFragment) act.getFragmentManager().findFragmentByTag("FastApproveFragment");
		// Wait until the tab has seen step one pass, because the re-entry below depends on it.
		waitFor(() -> fastTab.schoolCreditStatus.equals("1"));
		school.finish();
		fastTab.getView().findViewById(R.id.bt_next).performClick();
		SchoolActivity again = start(act, SchoolActivity.class);
		View contacts = tab(again, "ContactsFragment");
		assertNull(tab(again, "StudyFragment"));
		for (int i = 1; i <= 2; i++) {
			row = Uri.parse("content://com.android.contacts/data/" + i);
			Media.rows.put(row, new Object[] { "联系人" + i, "138 0000 000" + i });
			contacts.findViewById(i == 1 ? R.id.rl_contact1 : R.id.rl_contact2).performClick();
			shadowOf(again).receiveResult(shadowOf(again).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(row));
		}
		choose(again, contacts.findViewById(R.id.rl_area), 2);
		((TextView) contacts.findViewById(R.id.edt_address)).setText("学院路1号");
		contacts.findViewById(R.id.next).performClick();
		waitFor(() -> tab(again, "IdentyApproveFragment") != null);
		View video = tab(again, "IdentyApproveFragment");
		// 太短的一段停下录制器，重录从零计时：不足5秒仍被拒，超过5秒才可上传
		for (int seconds : new int[] { 3, 4 }) {
			ShadowToast.reset();
			record(video, seconds);
			assertEquals("视频录制时间太短", toastText());
			assertFalse(shown(video, R.id.bt_upload));
		}
		record(video, 6);
		assertTrue(shown(video, R.id.bt_upload));
		video.findViewById(R.id.iv_play).performClick();
		assertTrue(shown(video, R.id.playView));
		video.findViewById(R.id.iv_delete).performClick();
		assertTrue(shown(video, R.id.ll_read));
		record(video, 6);
		// 删掉重录的视频播放完，播放按钮回来
		video.findViewById(R.id.iv_play).performClick();
		shadowOf((VideoView) video.findViewById(R.id.playView)).getOnCompletionListener().onCompletion(null);
		assertTrue(shown(video, R.id.iv_play));
		// Empties the started-activity queue so the upload's CreditActivity intent is the next one
		// found.
		while (shadowOf(again).getNextStartedActivity() != null) {
			// 略过选联系人的隐式 intent（waitForStarted 只认显式的）
		}
		video.findViewById(R.id.bt_upload).performClick();
		CreditActivity done = credit(waitForStarted(again, CreditActivity.class));
		View fast = tab(done, "FastApproveFragment");
		assertTrue(shown(fast, R.id.ll_success));
		// The amount counts up over time; after 3 seconds it shows its final value.
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		assertEquals("8000.0", text(fast, R.id.tv_getMoney));
	}

	@Test
	public void recreatedFastApprovalDropsTheRestoredSteps() throws Exception {
		ActivityController<SchoolActivity> school = Robolectric.buildActivity(SchoolActivity.class).setup();
		// Switching to step two and then recreating must not bring back the restored step
		// fragments alongside the new one.
		school.get().changeFragment(1);
		school.recreate();
		school.get().getFragmentManager().executePendingTransactions();
		assertEquals(1, school.get().getFragmentManager().getFragments().size());
	}

	@Test
	public void choiceListSaysWhyItStaysEmpty() throws Exception {
		serverDown();
		Robolectric.buildActivity(ListActivity.class, new Intent().putExtra("type", "school")).setup();
		waitForToast("网络请求失败");
	}

	@Test
	public void businessApproval() throws Exception {
		BussinessActivity b = approve(R.id.tv_business, "BusinessFragment", BussinessActivity.class);
		b.findViewById(R.id.bt_bussiness).performClick();
		assertEquals("账号不能为空!", toastText());
		((TextView) b.findViewById(R.id.edt_countNum)).setText("taobao01");
		b.findViewById(R.id.bt_bussiness).performClick();
		assertEquals("密码不能为空!", toastText());
		((TextView) b.findViewById(R.id.edt_pass)).setText("secret");
		b.findViewById(R.id.bt_bussiness).performClick();
		waitForToast("提交成功！");
		CreditActivity again = credit(waitForStarted(b, CreditActivity.class));
		assertEquals("3000", text(again.findViewById(android.R.id.content), R.id.tv_totalMoney));
		again.findViewById(R.id.tv_business).performClick();
		View business = tab(again, "BusinessFragment");
		assertTrue(shown(business, R.id.ll_success));
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		assertEquals("3000.0", text(business, R.id.tv_getMoney));
	}

	@Test
	public void bankApproval() throws Exception {
		BankActivity bank = approve(R.id.tv_bank, "BankFragment", BankActivity.class);
		bank.findViewById(R.id.bt_bank).performClick();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());// 没有照片不提交
		GridView grid = (GridView) bank.findViewById(R.id.mGridview);
		shadowOf(grid).performItemClick(0);
		noPicture(bank);
		// A failed capture adds no photo, leaving only the add cell.
		assertEquals(1, grid.getAdapter().getCount());
		for (int i = 0; i < 2; i++) {
			// The last cell is always the add cell.
			shadowOf(grid).performItemClick(grid.getCount() - 1);
			takePicture(bank);
		}
		// Two photos plus the add cell.
		assertEquals(3, grid.getAdapter().getCount());
		bank.findViewById(R.id.bt_bank).performClick();
		waitForToast("提交成功！");
		CreditActivity again = credit(waitForStarted(bank, CreditActivity.class));
		again.findViewById(R.id.tv_bank).performClick();
		assertTrue(shown(tab(again, "BankFragment"), R.id.ll_approving));
	}
}
