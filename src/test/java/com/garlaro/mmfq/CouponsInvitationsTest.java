package com.garlaro.mmfq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.LocalDate;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Matrix;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garlaro.AppTest;
import com.garlaro.adapter.MyBaseAdapter;
import com.telsario.pzlibrary.utils.PreferenceUtil;
import com.telsario.pzlibrary.widget.XListView;

/** 优惠券、邀请、订单和账单 */
public class CouponsInvitationsTest extends AppTest {

	@Test
	public void couponsListThreeStatesAndTabsSwipeAndRefreshWork() throws Exception {
		server();
		loggedInUser();
		MyCouponActivity act = Robolectric.buildActivity(MyCouponActivity.class).setup().get();
		ViewPager pager = act.findViewById(R.id.couponView);
		XListView unuse = act.findViewById(R.id.unuselist);
		XListView used = act.findViewById(R.id.usedlist);
		// Both lists load asynchronously and independently, so wait until each has its expected
		// count before reading any row.
		waitFor(() -> rows(unuse) == 2 && rows(used) == 1);
		String rows = row(unuse, 0) + row(unuse, 1);
		assertTrue(rows, rows.contains("¥50新人专享券分期购物满500元可用有效期至：" + LocalDate.now().plusDays(30)));
		assertTrue(rows, rows.contains("¥20免息体验券"));
		assertTrue(row(used, 0), row(used, 0).contains("注册礼券") && row(used, 0).endsWith("已使用"));
		// 少于10条时关掉加载更多
		View footer = unuse.getAdapter().getView(unuse.getAdapter().getCount() - 1, null, unuse);
		// The footer is the last item of the wrapped adapter. With 2 unused coupons, fewer than a
		// page of 10, its content must be hidden so no further page is requested.
		assertEquals(View.GONE, footer.findViewById(com.telsario.pzlibrary.R.id.xlistview_footer_content).getVisibility());

		// The tab marker moves one third of the screen width per tab. For example, a 1080-pixel
		// display gives 360 for the second tab and 720 for the third.
		int w = act.getWindowManager().getDefaultDisplay().getWidth() / 3;
		act.findViewById(R.id.tv_used).performClick();
		assertEquals(1, pager.getCurrentItem());
		assertTrue(act.findViewById(R.id.tv_used).isSelected());
		assertEquals(w, markerX(act), 0.1);
		// 滑到第三页：标签和标记跟着走，列表是已过期的
		pager.setCurrentItem(2);
		assertTrue(act.findViewById(R.id.tv_overtime).isSelected());
		assertFalse(act.findViewById(R.id.tv_used).isSelected());
		assertEquals(2 * w, markerX(act), 0.1);
		XListView over = act.findViewById(R.id.overtimelist);
		waitFor(() -> rows(over) == 1);
		assertTrue(row(over, 0), row(over, 0).contains("开学季优惠券") && row(over, 0).endsWith("已过期"));

		// 下拉刷新重新向后端要列表
		act.findViewById(R.id.tv_unuse).performClick();
		// Keep the list reference itself. A refresh is detected by the adapter holding a different
		// list object, since the row count stays at 2 either way.
		List<?> before = adapter(unuse).getData();
		drag(unuse, 400);
		waitFor(() -> adapter(unuse).getData() != before);
		assertEquals(2, rows(unuse));
	}

	@Test
	public void invitationShowsBalanceQrAndRecordsOfInvitees() throws Exception {
		server();
		String inviter = loggedInUser();
		String friend = newPhone();
		call("user_getcode", "smsFmtId", "register", "telephone", friend);
		call("user_register", "userName", friend, "password", md5("123456"), "verifyCode", server.lastCode(friend),
				"recommendedCode", inviter);
		String t = call("user_login", "userName", friend, "password", md5("123456")).getString("appToken");
		call("set_personal_data", "appToken", t, "nickname", "小林", "flag", "1");

		InvateActivity act = Robolectric.buildActivity(InvateActivity.class).setup().get();
		TextView youbei = act.findViewById(R.id.tv_youbei);
		ImageView qr = act.findViewById(R.id.iv_qrcode);
		// The balance and the QR image arrive separately, so both are awaited before any button is
		// pressed.
		waitFor(() -> "10".equals(youbei.getText().toString()) && qr.getDrawable() != null);
		act.findViewById(R.id.bt_yiyuan).performClick();
		assertEquals("即将开放，敬请期待！", toastText());
		act.findViewById(R.id.bt_invate).performClick();
		assertEquals("立即邀请", toastText());

		act.findViewById(R.id.tvRight).performClick();
		Intent i = waitForStarted(act, InvateRecordActivity.class);
		// Robolectric only records the started intent, so the next screen is built from that
		// intent by hand.
		InvateRecordActivity rec = Robolectric.buildActivity(InvateRecordActivity.class, i).setup().get();
		XListView list = rec.findViewById(R.id.invateList);
		waitFor(() -> rows(list) == 1);
		// The row text is the visible TextViews joined with no separator: nickname, phone, then
		// the reward.
		assertEquals("小林" + friend + "+10", row(list, 0));
	}

	@Test
	public void couponsAndInvitationRecordsLoadTheNextPageAndRefresh() throws Exception {
		server();
		String phone = loggedInUser();
		// These 10 coupons add to the 2 the server already gives, so 12 in total: a first page of
		// 10, then 2 more after the footer is clicked.
		server.addCoupons(phone, 10);
		MyCouponActivity coupons = Robolectric.buildActivity(MyCouponActivity.class).setup().get();
		XListView unuse = coupons.findViewById(R.id.unuselist);
		waitFor(() -> rows(unuse) == 10);
		unuse.findViewById(com.telsario.pzlibrary.R.id.xlistview_footer_content).performClick();
		waitFor(() -> rows(unuse) == 12);
		// 11 invitees span two pages: 10 on the first and 1 on the second.
		for (int i = 0; i < 11; i++) {
			String friend = newPhone();
			call("user_getcode", "smsFmtId", "register", "telephone", friend);
			call("user_register", "userName", friend, "password", md5("1"), "verifyCode", server.lastCode(friend),
					"recommendedCode", phone);
		}
		InvateRecordActivity rec = Robolectric.buildActivity(InvateRecordActivity.class).setup().get();
		XListView list = rec.findViewById(R.id.invateList);
		waitFor(() -> rows(list) == 10);
		list.findViewById(com.telsario.pzlibrary.R.id.xlistview_footer_content).performClick();
		waitFor(() -> rows(list) == 11);
		// 下拉刷新重新取第一页
		List<?> before = adapter(list).getData();
		drag(list, 400);
		// A refresh reloads only the first page, so the count falls back from 11 to 10.
		waitFor(() -> adapter(list).getData() != before && rows(list) == 10);
	}

	@Test
	public void invitationWithLapsedLoginShowsServerReason() throws Exception {
		server();
		// A token the server does not recognise, so the screen must show the server's own message.
		PreferenceUtil.putString(RuntimeEnvironment.getApplication(), "login_token", "lapsed");
		Robolectric.buildActivity(InvateActivity.class).setup();
		waitForToast("登录已失效，请重新登录");
	}

	@Test
	public void ordersFilterAndDetailWithQrDialog() throws Exception {
		MyOrderActivity act = Robolectric.buildActivity(MyOrderActivity.class).setup().get();
		XListView list = act.findViewById(R.id.orderList);
		assertEquals(5, rows(list));
		TextView filter = act.findViewById(R.id.tv_filter);
		int[] ids = { R.id.tv_waitpay, R.id.tv_waitcomplete, R.id.tv_complete, R.id.tv_backmoney, R.id.tv_cancel, R.id.tv_all };
		String[] names = { "待支付", "待完成", "已完成", "退款审核中", "已取消", "全部订单" };
		for (int k = 0; k < ids.length; k++) {
			// A new popup is fetched for every choice because picking an item dismisses it.
			PopupWindow pop = popup(filter);
			pop.getContentView().findViewById(ids[k]).performClick();
			assertFalse(pop.isShowing());
			assertEquals(names[k], filter.getText().toString());
			assertEquals(names[k], toastText());
		}

		// Position 1 is the first order, because the pull-down header occupies position 0.
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		Intent i = waitForStarted(act, OrderDetailActivity.class);
		OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class, i).setup().get();
		assertEquals("订单详情", ((TextView) detail.findViewById(R.id.tvTitle)).getText().toString());
		assertEquals("待完成", ((TextView) detail.findViewById(R.id.tv_status)).getText().toString());
		assertEquals("取消订单", ((TextView) detail.findViewById(R.id.bt_cancel)).getText().toString());
		assertEquals(View.GONE, detail.findViewById(R.id.ll_waitpay).getVisibility());
		detail.findViewById(R.id.iv_orderQrcode).performClick();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertEquals("请向商家出示此二维码", texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()));
	}

	@Test
	public void billsAndPaymentsOpenWithTitleAndRows() throws Exception {
		Activity bills = Robolectric.buildActivity(MyBillsActivity.class).setup().get();
		assertEquals("我的账单", ((TextView) bills.findViewById(R.id.tvTitle)).getText().toString());
		assertEquals("还款记录", ((TextView) bills.findViewById(R.id.tvRight)).getText().toString());
		XListView list = bills.findViewById(R.id.billsList);
		assertEquals(5, rows(list));
		assertEquals("本月账单待还款 ¥0.00", row(list, 0));
		bills.findViewById(R.id.tvRight).performClick();
		Activity pay = Robolectric.buildActivity(PaymentActivity.class, waitForStarted(bills, PaymentActivity.class)).setup().get();
		assertEquals("还款记录", ((TextView) pay.findViewById(R.id.tvTitle)).getText().toString());
		assertEquals(5, rows((XListView) pay.findViewById(R.id.paymentList)));
	}

	/**
	 * The filter click toggles the popup. If the latest popup is not showing after one click, a
	 * second click opens it.
	 */
	private static PopupWindow popup(View filter) {
		filter.performClick();
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		if (!pop.isShowing()) {
			filter.performClick();
		}
		return pop;
	}

	/**
	 * XListView wraps its data adapter with the header and footer; this unwraps it.
	 */
	private static MyBaseAdapter<?> adapter(ListView list) {
		return (MyBaseAdapter<?>) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	/**
	 * Counts data rows only, leaving out the header and footer.
	 */
	private static int rows(ListView list) {
		return adapter(list).getCount();
	}

	/** 第 i 行（跳过下拉头）各文字连起来 */
	private static String row(ListView list, int i) {
		// The +1 skips the pull-down header at position 0.
		return texts(list.getAdapter().getView(i + 1, null, list));
	}

	private static String texts(View v) {
		if (v instanceof TextView) {
			// Hidden TextViews add nothing. Only the TextView's own visibility is checked, not its
			// parents'.
			return v.getVisibility() == View.VISIBLE ? ((TextView) v).getText().toString() : "";
		}
		StringBuilder s = new StringBuilder();
		if (v instanceof ViewGroup) {
			for (int k = 0; k < ((ViewGroup) v).getChildCount(); k++) {
				s.append(texts(((ViewGroup) v).getChildAt(k)));
			}
		}
		return s.toString();
	}

	/** 标记动画停下时的横向位置 */
	private static float markerX(Activity act) {
		// Initialised with zero sizes, so only absolute translations come through. Sampling at
		// time 0 starts the animation, and sampling at 10000 ms lands past its end, giving the
		// final position.
		Animation anim = act.findViewById(R.id.iv_moving).getAnimation();
		anim.initialize(0, 0, 0, 0);
		Transformation t = new Transformation();
		anim.getTransformation(0, t);
		anim.getTransformation(10000, t);
		float[] m = new float[9];
		t.getMatrix().getValues(m);
		return m[Matrix.MTRANS_X];
	}

	/** 从列表顶部往下拉 dy 再松手 */
	private static void drag(View v, float dy) {
		long now = SystemClock.uptimeMillis();
		// All three events share one timestamp. The gesture starts at y = 10, near the top, so the
		// list treats it as a pull-down rather than a scroll.
		v.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 10, 10 + dy, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 10 + dy, 0));
	}
}
