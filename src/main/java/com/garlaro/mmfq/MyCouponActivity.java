/*
 * Shows the user's coupons in three swipeable ViewPager pages, one per coupon_status (0, 1, 2).
 * Each page holds an XListView with its own adapter and page counter. Pull-to-refresh resets that
 * counter to 1 and load-more increments it. Both then call the matching fetch method, whose
 * callback replaces the adapter data on page 1 and appends on later pages. Tab clicks and page
 * swipes both go through changeStates, which records the tab in mFlag, syncs the pager and tab
 * highlight, and slides a one-third-width indicator under the chosen tab.
 */
package com.garlaro.mmfq;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.telsario.pzlibrary.utils.PreferenceUtil;
import com.telsario.pzlibrary.utils.ToolUtil;
import com.telsario.pzlibrary.widget.XListView;
import com.loopj.android.http.RequestParams;
import com.garlaro.Bean.CouponInfo;
import com.garlaro.adapter.CouponAdapter;
import com.garlaro.adapter.CouponPagerAdapter;
import com.garlaro.request.GetCouponRequest;

import java.util.ArrayList;
import java.util.List;

public class MyCouponActivity extends BaseActivity implements View.OnClickListener {
	private TextView tv_unuse, tv_used, tv_overtime;
	private ViewPager couponView;
	private ImageView ivMoving;
	private List<View> listView = null;
	private Activity mAcitivity;
	private CouponAdapter mUnuseCouponAdapter;
	private CouponAdapter mUsedCouponAdapter;
	private CouponAdapter mOverCouponAdapter;
	/**
	 * Index of the selected tab, 0 for the unuse page, 1 for used and 2 for overtime; set by
	 * changeStates and read by mHandler to pick which list to stop.
	 */
	private int mFlag = 0;
	/**
	 * Indicator width, one third of the display width; tab n sits at an offset of n times this
	 * value.
	 */
	private int ivMovingW;
	/**
	 * Current x offset of the indicator, one of 0, ivMovingW or 2 * ivMovingW; changeStates
	 * compares against it to skip animating to where the indicator already is.
	 */
	private float lastX = 0;
	private String token = "";
	private XListView unuseList;
	private XListView usedList;
	private XListView overList;
	/**
	 * One-based page numbers sent as each request's index; refresh resets them to 1, load-more
	 * increments them, and the callbacks check them to choose between replacing and appending.
	 */
	private int unusePage = 1;
	private int usedPage = 1;
	private int overPage = 1;

	/**
	 * Only the latest page received for each list; the accumulated rows live in the adapters.
	 */
	private List<CouponInfo> unuseCouponInfos;
	private List<CouponInfo> usedCouponInfos;
	private List<CouponInfo> overCouponInfos;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mycoupon, true);
		mAcitivity = this;
		initView();
		initListener();
		// initView must run first, because initListener and initData use the views and adapters it
		// creates.
		initData();
	}

	private void initView() {
		setTitle("我的优惠券");
		// Read once here and reused for every coupon request made from this screen.
		token = PreferenceUtil.getString(mAcitivity, "login_token");
		tv_unuse = (TextView) findViewById(R.id.tv_unuse);
		tv_used = (TextView) findViewById(R.id.tv_used);
		tv_overtime = (TextView) findViewById(R.id.tv_overtime);

		LayoutInflater layoutInflater = LayoutInflater.from(this);

		// The order of these pages fixes the tab indices used by changeStates and mFlag: 0 unuse,
		// 1 used, 2 overtime.
		listView = new ArrayList<View>();
		// listView 未使用优惠券的列表
		listView.add(layoutInflater.inflate(R.layout.coupon_unuse_list, null));
		// listView 已使用的优惠券列表
		listView.add(layoutInflater.inflate(R.layout.coupon_used_list, null));
		// listView 已过期的优惠券列表
		listView.add(layoutInflater.inflate(R.layout.coupon_overtime_list, null));
		// viewPage
		couponView = (ViewPager) findViewById(R.id.couponView);
		couponView.setAdapter(new CouponPagerAdapter(listView));
		couponView.setCurrentItem(0);

		// Starts on the first tab, consistent with setCurrentItem(0) and lastX being 0.
		tv_unuse.setSelected(true);
		ivMoving = (ImageView) findViewById(R.id.iv_moving);
		// Example: on a 1080-pixel-wide display the indicator is 360 wide, so the three tab
		// offsets are 0, 360 and 720.
		ivMovingW = this.getWindowManager().getDefaultDisplay().getWidth() / 3;
		ivMoving.getLayoutParams().width = ivMovingW;

		mUnuseCouponAdapter = new CouponAdapter(mAcitivity, "unuse");
		mUsedCouponAdapter = new CouponAdapter(mAcitivity, "used");
		mOverCouponAdapter = new CouponAdapter(mAcitivity, "overtime");

		// The lists live inside the inflated page views, so they are looked up on those views
		// rather than on the activity layout.
		unuseList = (XListView) listView.get(0).findViewById(R.id.unuselist);
		usedList = (XListView) listView.get(1).findViewById(R.id.usedlist);
		overList = (XListView) listView.get(2).findViewById(R.id.overtimelist);

		unuseList.setAdapter(mUnuseCouponAdapter);
		usedList.setAdapter(mUsedCouponAdapter);
		overList.setAdapter(mOverCouponAdapter);
	}

	private void initListener() {
		couponView.addOnPageChangeListener(new PageChangeListener());

		tv_unuse.setOnClickListener(this);
		tv_used.setOnClickListener(this);
		tv_overtime.setOnClickListener(this);

		// Each listener touches only its own list's page counter, so the three lists page
		// independently of each other.
		unuseList.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				unusePage = 1;
				// Message 0 makes mHandler stop the spinners of the list for the current tab and
				// stamp that list's refresh time.
				mHandler.sendEmptyMessage(0);
				getUnuseCouponData(unusePage);
			}

			@Override
			public void onLoadMore() {
				// Incremented before the request, so the callback sees a value above 1 and appends
				// instead of replacing.
				unusePage++;
				getUnuseCouponData(unusePage);
			}
		});

		usedList.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				usedPage = 1;
				mHandler.sendEmptyMessage(0);
				getUsedCouponData(usedPage);
			}

			@Override
			public void onLoadMore() {
				usedPage++;
				getUsedCouponData(usedPage);
			}
		});

		overList.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				overPage = 1;
				mHandler.sendEmptyMessage(0);
				getOverCouponData(overPage);
			}

			@Override
			public void onLoadMore() {
				overPage++;
				getOverCouponData(overPage);
			}
		});
	}

	/**
	 * Only msg.what 0 stamps a refresh time; any other value only stops the spinners.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The list is chosen by mFlag, the selected tab, and any value other than 0 or 1 falls
			// through to the overtime list.
			if (mFlag == 0) {
				unuseList.stopLoadMore();
				unuseList.stopRefresh();
				if (msg.what == 0) {
					unuseList.setRefreshTime(ToolUtil.getCurrentTimeTransToYMDHM());
				}
			} else if (mFlag == 1) {
				usedList.stopLoadMore();
				usedList.stopRefresh();
				if (msg.what == 0) {
					usedList.setRefreshTime(ToolUtil.getCurrentTimeTransToYMDHM());
				}
			} else {
				overList.stopLoadMore();
				overList.stopRefresh();
				if (msg.what == 0) {
					overList.setRefreshTime(ToolUtil.getCurrentTimeTransToYMDHM());
				}
			}

		}
	};

	/**
	 * Requests page 1 of all three lists at creation, rather than when a tab is first selected.
	 */
	private void initData() {
		getUnuseCouponData(unusePage);
		getUsedCouponData(usedPage);
		getOverCouponData(overPage);
	}

	/**
	 * Fetches one page of coupon_status 0 at the given one-based index. On status 0 with a
	 * non-null list, page 1 replaces the adapter data and later pages append. A null list or
	 * another status leaves the data untouched. The spinners stop in every case, and a failure
	 * also turns load-more off.
	 */
	private void getUnuseCouponData(int index) {
		GetCouponRequest getCouponRequest = new GetCouponRequest();
		RequestParams params = new RequestParams();
		params.put("appToken", token);
		params.put("coupon_status", 0);
		params.put("index", index);
		getCouponRequest.getCoupon(params, new GetCouponRequest.GetCouponListener() {

			@Override
			public void success(int statusCode, List<CouponInfo> couponInfos) {
				if (statusCode == 0) {
					if (couponInfos != null) {
						unuseCouponInfos = couponInfos;
						// Reads the unusePage field rather than the index parameter, so the check
						// uses the counter's value when the response arrives.
						if (unusePage == 1) {
							mUnuseCouponAdapter.setData(unuseCouponInfos);
						} else {
							mUnuseCouponAdapter.addData(unuseCouponInfos);
						}
						// A short page is taken as the last one. For example, 7 rows hide
						// load-more; exactly 10 keep it, and if the next page then comes back with
						// 0 rows it hides.
						if (couponInfos.size() < 10)
							unuseList.setPullLoadEnable(false);
						else
							unuseList.setPullLoadEnable(true);
					}
				}
				unuseList.stopLoadMore();
				unuseList.stopRefresh();
			}

			@Override
			public void fail(int statusCode, String statusMsg) {
				unuseList.setPullLoadEnable(false);
				unuseList.stopLoadMore();
				unuseList.stopRefresh();
			}
		});
	}

	/**
	 * Same flow as getUnuseCouponData, but with coupon_status 1, usedPage, the used adapter and
	 * usedList.
	 */
	private void getUsedCouponData(int index) {
		GetCouponRequest getCouponRequest = new GetCouponRequest();
		RequestParams params = new RequestParams();
		params.put("appToken", token);
		params.put("coupon_status", 1);
		params.put("index", index);
		getCouponRequest.getCoupon(params, new GetCouponRequest.GetCouponListener() {

			@Override
			public void success(int statusCode, List<CouponInfo> couponInfos) {
				if (statusCode == 0) {
					if (couponInfos != null) {
						usedCouponInfos = couponInfos;
						if (usedPage == 1) {
							mUsedCouponAdapter.setData(usedCouponInfos);
						} else {
							mUsedCouponAdapter.addData(usedCouponInfos);
						}
						if (couponInfos.size() < 10)
							usedList.setPullLoadEnable(false);
						else
							usedList.setPullLoadEnable(true);
					}
				}
				usedList.stopLoadMore();
				usedList.stopRefresh();
			}

			@Override
			public void fail(int statusCode, String statusMsg) {
				usedList.setPullLoadEnable(false);
				usedList.stopLoadMore();
				usedList.stopRefresh();
			}
		});
	}

	/**
	 * Same flow as getUnuseCouponData, but with coupon_status 2, overPage, the overtime adapter
	 * and overList.
	 */
	private void getOverCouponData(int index) {
		GetCouponRequest getCouponRequest = new GetCouponRequest();
		RequestParams params = new RequestParams();
		params.put("appToken", token);
		params.put("coupon_status", 2);
		params.put("index", index);
		getCouponRequest.getCoupon(params, new GetCouponRequest.GetCouponListener() {

			@Override
			public void success(int statusCode, List<CouponInfo> couponInfos) {
				if (statusCode == 0) {
					if (couponInfos != null) {
						overCouponInfos = couponInfos;
						if (overPage == 1) {
							mOverCouponAdapter.setData(overCouponInfos);
						} else {
							mOverCouponAdapter.addData(overCouponInfos);
						}
						if (couponInfos.size() < 10)
							overList.setPullLoadEnable(false);
						else
							overList.setPullLoadEnable(true);
					}
				}
				overList.stopLoadMore();
				overList.stopRefresh();
			}

			@Override
			public void fail(int statusCode, String statusMsg) {
				overList.setPullLoadEnable(false);
				overList.stopLoadMore();
				overList.stopRefresh();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_unuse:
			changeStates(0);
			break;
		case R.id.tv_used:
			changeStates(1);
			break;
		case R.id.tv_overtime:
			changeStates(2);
			break;

		default:
			break;
		}
	}

	/**
	 * Only page selection is handled; a swipe reaches changeStates through onPageSelected.
	 */
	public class PageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int position) {
			changeStates(position);
		}

	}

	private void changeStates(int flag) {
		// Set first, so that mHandler targets the newly selected tab; any flag outside 0 to 2 is
		// stored but changes nothing else.
		mFlag = flag;
		switch (mFlag) {
		case 0:
			couponView.setCurrentItem(0);
			tv_unuse.setSelected(true);
			tv_used.setSelected(false);
			tv_overtime.setSelected(false);
			// Animates only when the indicator is not already at the target, then records the new
			// offset so the next move starts from there.
			if (lastX != 0) {
				itemMovingTo(lastX, 0);
				lastX = 0;
			}
			break;
		case 1:
			couponView.setCurrentItem(1);
			tv_unuse.setSelected(false);
			tv_used.setSelected(true);
			tv_overtime.setSelected(false);

			// Example with ivMovingW 360: going from tab 0 to tab 1 animates from 0 to 360 and
			// sets lastX to 360.
			if (lastX != ivMovingW) {
				itemMovingTo(lastX, ivMovingW);
				lastX = ivMovingW;
			}
			break;
		case 2:
			couponView.setCurrentItem(2);
			tv_unuse.setSelected(false);
			tv_used.setSelected(false);
			tv_overtime.setSelected(true);

			if (lastX != ivMovingW * 2) {
				itemMovingTo(lastX, ivMovingW * 2);
				lastX = ivMovingW * 2;
			}

			break;

		default:
			break;
		}
	}

	/**
	 * Slides the indicator horizontally over 150 ms. Fill-after keeps it at the end offset, but
	 * the view's layout position does not change, so from and to are offsets from that position.
	 * This is why lastX tracks the visual offset.
	 */
	private void itemMovingTo(float from, float to) {
		TranslateAnimation anim = new TranslateAnimation(from, to, 0, 0);
		anim.setDuration(150);
		anim.setFillEnabled(true);
		anim.setFillAfter(true);
		ivMoving.startAnimation(anim);
	}

	/**
	 * Starts this screen with no extras; the token comes from preferences.
	 */
	public static void launchActivity(Activity act) {
		Intent intent = new Intent(act, MyCouponActivity.class);
		act.startActivity(intent);
	}
}
