/*
 * Shows a paged discovery list fetched over the network, with pull-to-refresh, load-more and a
 * header view. The page field holds the page being asked for: refresh and the broadcast reset it
 * to 1, and load-more raises it by one. initData sends that page number. Its callback replaces the
 * adapter's data for page 1 and appends it for any later page. A receiver is registered once under
 * REFRESH_DISCOVER and removed in onDestroy. The add icon toggles a popup whose two entries open a
 * posting screen, or the login screen when no login token is stored.
 */
package com.garlaro.fragment;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telsario.pzlibrary.utils.PreferenceUtil;
import com.telsario.pzlibrary.utils.StringUtil;
import com.telsario.pzlibrary.utils.ToolUtil;
import com.telsario.pzlibrary.widget.XListView;
import com.loopj.android.http.RequestParams;
import com.garlaro.Bean.Discovery;
import com.garlaro.adapter.DiscoveryAdapter;
import com.garlaro.mmfq.LoginActivity;
import com.garlaro.mmfq.PostActivity;
import com.garlaro.mmfq.PostPhotoActivity;
import com.garlaro.mmfq.R;
import com.garlaro.request.GetDiscoveryDataRequest;
import com.garlaro.utils.BroadcastComm;

import java.util.List;

public class DiscoveryFragment extends Fragment implements View.OnClickListener {
	public static final String TAG = "DiscoveryFragment";
	/**
	 * Action name the receiver is registered under; a broadcast with it reloads page 1.
	 */
	public static final String REFRESH_DISCOVER = "refresh_discovery";
	private Activity mActivity;
	private View rootView;
	private XListView mListview;
	private DiscoveryAdapter mAdapter;
	private ImageView iv_add;
	private RelativeLayout rl_title;
	private PopupWindow popupWindow;
	private List<Discovery> lists;
	/**
	 * One-based page number, sent to the server as "index".
	 */
	private int page = 1;
	// 刷新handler
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Message 0 also stamps the refresh time; any other what value only stops the
			// indicators.
			mListview.stopLoadMore();
			mListview.stopRefresh();
			if (msg.what == 0) {
				mListview.setRefreshTime(ToolUtil.getCurrentTimeTransToYMDHM());
			}
		}
	};
	/**
	 * Kept across view recreation, so onCreateView registers it only once.
	 */
	private DiscoveryRefreshRecevicer discoveryRefreshRecevicer;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_discovery, null);
		mListview = (XListView) rootView.findViewById(R.id.listview);

		initView();
		setListener();
		// Requests whatever page the field holds; on first creation that is 1.
		initData(page);

		if (discoveryRefreshRecevicer == null) {// 视图重建时不重复注册
			discoveryRefreshRecevicer = new DiscoveryRefreshRecevicer();
			BroadcastComm.rigisterReceiver(mActivity, REFRESH_DISCOVER,
					discoveryRefreshRecevicer);
		}
		return rootView;
	}

	private void initView() {
		View headView = LayoutInflater.from(mActivity).inflate(
				R.layout.discovery_head_layout, null);
		mListview.addHeaderView(headView);
		mAdapter = new DiscoveryAdapter(mActivity, TAG);
		mListview.setAdapter(mAdapter);

		iv_add = (ImageView) rootView.findViewById(R.id.iv_add);
		rl_title = (RelativeLayout) rootView.findViewById(R.id.rl_title);

	}

	private void setListener() {
		iv_add.setOnClickListener(this);
		mListview.setXListViewListener(new XListView.IXListViewListener() {
			// 刷新
			@Override
			public void onRefresh() {
				// Resets to the first page, so the reply replaces the list instead of appending to
				// it.
				page = 1;
				initData(page);
				// Sent right after the request starts, so the indicators stop and the time is
				// stamped without waiting for the reply.
				mHandler.sendEmptyMessage(0);
			}

			@Override
			public void onLoadMore() {
				// The page number moves forward before the request is made.
				page++;
				initData(page);
			}
		});
	}

	/**
	 * 进入列表获取初始值
	 */
	private void initData(int index) {
		GetDiscoveryDataRequest getDiscoveryDataRequest = new GetDiscoveryDataRequest();
		RequestParams params = new RequestParams();
		params.put("index", index);
		getDiscoveryDataRequest.getDiscoveryData("https://m.shop.example/appinterface/query_find_record", params,
				new GetDiscoveryDataRequest.GetDiscoveryDataListener() {
					@Override
					public void success(List<Discovery> list) {
						if (list != null) {
							// Holds only the most recent page received, not the whole list.
							lists = list;
							// A reply for page 1 replaces the adapter data; a reply for page 3,
							// for example, is appended.
							if (index == 1) {
								mAdapter.setData(lists);
								if (!lists.isEmpty()) {
									Log.e("Data = ", lists.get(0).getFindPic_url()
											.size() + "");
								}
							} else {
								mAdapter.addData(lists);
							}
							// A page with fewer than 10 items is taken as the last one. With 7
							// items, load-more is turned off; with exactly 10 it stays on, and a
							// following empty page turns it off.
							if (list.size() < 10) {
								mListview.setPullLoadEnable(false);
							} else {
								mListview.setPullLoadEnable(true);
							}
						}
						// Indicators stop even when the list is null.
						mListview.stopLoadMore();
						mListview.stopRefresh();
					}

					@Override
					public void fail(int statusCode, String statusMsg) {
						mListview.stopLoadMore();
						mListview.stopRefresh();
						// Load-more stays off until a later success returns at least 10 items.
						mListview.setPullLoadEnable(false);
					}
				});
	}

	/**
	 * The showAsDropDown overload with a gravity argument needs API 19.
	 */
	@TargetApi(Build.VERSION_CODES.KITKAT)
	private void showPostPop() {
		View popView = mActivity.getLayoutInflater().inflate(
				R.layout.discovery_post_pop_layout, null);
		// The first call creates a focusable popup and shows it; later calls toggle it between
		// shown and dismissed.
		if (popupWindow == null) {
			popupWindow = new PopupWindow(popView,
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, true);
			// A non-null background lets touches outside the popup dismiss it.
			popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			popupWindow.showAsDropDown(rl_title, 0, 0, Gravity.TOP | Gravity.RIGHT);
		} else {
			if (popupWindow.isShowing()) {
				popupWindow.dismiss();
			} else {
				popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
				popupWindow.showAsDropDown(rl_title, 0, 0, Gravity.TOP | Gravity.RIGHT);
			}
		}
		popupWindow.setOutsideTouchable(true);
		TextView tv_post = (TextView) popView.findViewById(R.id.tv_post);
		TextView tv_mypic = (TextView) popView.findViewById(R.id.tv_mypic);
		tv_post.setOnClickListener(this);
		tv_mypic.setOnClickListener(this);
	}

	/**
	 * 点击监听
	 * 
	 * @param v
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		/** 进入帖子录入页 **/
		case R.id.tv_post:
			// A non-blank stored "login_token" counts as logged in; otherwise the login screen
			// opens instead.
			if (StringUtil.isNotBlank(PreferenceUtil.getString(mActivity,
					"login_token"))) {
				PostActivity.launchActivity(mActivity);
			} else {
				LoginActivity.launchActivity(mActivity);
			}
			// The popup closes once either entry has been chosen.
			if (popupWindow != null && popupWindow.isShowing()) {
				popupWindow.dismiss();
			}
			break;
		/** 进入晒图一把 **/
		case R.id.tv_mypic:
			if (StringUtil.isNotBlank(PreferenceUtil.getString(mActivity,
					"login_token"))) {
				PostPhotoActivity.launchActivity(mActivity);
			} else {
				LoginActivity.launchActivity(mActivity);
			}
			if (popupWindow != null && popupWindow.isShowing()) {
				popupWindow.dismiss();
			}
			break;
		/** 发帖 **/
		case R.id.iv_add:
			showPostPop();
			break;
		}
	}

	@Override
	public void onDestroy() {
		if (discoveryRefreshRecevicer != null) {
			// Unregistered on the activity that registered it, which keeps it alive for the
			// fragment's whole life.
			mActivity.unregisterReceiver(discoveryRefreshRecevicer);
		}
		super.onDestroy();
	}

	/**
	 * 收到刷新广播后重新加载第一页
	 */
	public class DiscoveryRefreshRecevicer extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			// Resets the page too, so a later load-more continues from page 2.
			page = 1;
			initData(1);
		}

	}
}
