/*
 * Shows the user's orders in a pull-to-refresh XListView backed by an OrderAdapter, with a filter
 * label that opens a popup of order states. Refresh resets page to 1 and load-more increments it
 * before calling loadOrderList. Picking a state in the popup shows a toast, closes the popup and
 * copies the state's text onto the filter label. Tapping any order opens OrderDetailActivity.
 */
package com.garlaro.mmfq;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telsario.pzlibrary.utils.ToolUtil;
import com.telsario.pzlibrary.widget.XListView;
import com.garlaro.Bean.OrderInfo;
import com.garlaro.adapter.OrderAdapter;

import java.util.ArrayList;
import java.util.List;

public class MyOrderActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {
	private Activity mActivity;
	private XListView listView;
	private TextView tv_filter;
	private OrderAdapter mAdapter;
	private PopupWindow popupWindow;
	/**
	 * One-based page number; onRefresh sets it to 1 and onLoadMore increments it before
	 * loadOrderList runs.
	 */
	private int page = 1;
	private List<OrderInfo> orderInfos = new ArrayList<OrderInfo>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_order, true);
		mActivity = this;
		initView();
		initListener();
	}

	private void initView() {
		listView = (XListView) findViewById(R.id.orderList);
		tv_filter = (TextView) findViewById(R.id.tv_filter);
		mAdapter = new OrderAdapter(this);
		listView.setAdapter(mAdapter);
	}

	private void initListener() {
		listView.setOnItemClickListener(this);
		tv_filter.setOnClickListener(this);
		listView.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				page = 1;
				loadOrderList();
				// The refresh time is stamped right after loadOrderList is called, not when any
				// response arrives.
				listView.setRefreshTime(ToolUtil.getCurrentTimeTransToYMDHM());
			}

			@Override
			public void onLoadMore() {
				page++;
				loadOrderList();
			}
		});
	}

	private void loadOrderList() {
	}

	/**
	 * Works as a toggle. The first call creates a full-screen, focusable popup anchored below
	 * tv_filter. Later calls dismiss it if it is showing and show it again otherwise. A
	 * transparent background drawable is set before each show.
	 */
	private void showSelectPop() {
		LayoutInflater layoutInflater = mActivity.getLayoutInflater();

		// Inflated on every call, but only the view from the first call becomes the popup's
		// content.
		View popView = layoutInflater.inflate(R.layout.select_order_pop_layout, null);
		if (popupWindow == null) {
			popupWindow = new PopupWindow(popView, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT, true);
			popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			popupWindow.showAsDropDown(tv_filter);
		} else {
			if (popupWindow.isShowing()) {
				popupWindow.dismiss();
			} else {
				popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
				popupWindow.showAsDropDown(tv_filter);
			}
		}

		popupWindow.setOutsideTouchable(true);

		TextView tv_all = (TextView) popView.findViewById(R.id.tv_all);
		TextView tv_complete = (TextView) popView.findViewById(R.id.tv_complete);
		TextView tv_cancel = (TextView) popView.findViewById(R.id.tv_cancel);
		TextView tv_waitcomplete = (TextView) popView.findViewById(R.id.tv_waitcomplete);
		TextView tv_waitpay = (TextView) popView.findViewById(R.id.tv_waitpay);
		TextView tv_backmoney = (TextView) popView.findViewById(R.id.tv_backmoney);

		// Every state option routes to this activity's onClick, which shares one switch with
		// tv_filter.
		tv_all.setOnClickListener(this);
		tv_complete.setOnClickListener(this);
		tv_cancel.setOnClickListener(this);
		tv_waitcomplete.setOnClickListener(this);
		tv_waitpay.setOnClickListener(this);
		tv_backmoney.setOnClickListener(this);

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The clicked position is ignored, and the detail screen is always launched with null.
		OrderDetailActivity.launchActivity(mActivity, null);
	}

	public static void launchActivity(Activity act) {
		Intent intent = new Intent(act, MyOrderActivity.class);
		act.startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		// tv_filter toggles the popup. Each state option closes the popup if it is open and shows
		// its label both as a toast and as the filter text.
		switch (v.getId()) {
		case R.id.tv_cancel:
			ToolUtil.Toast(mActivity, "已取消");
			if (popupWindow != null && popupWindow.isShowing())
				popupWindow.dismiss();
			tv_filter.setText("已取消");
			break;
		case R.id.tv_all:
			ToolUtil.Toast(mActivity, "全部订单");
			if (popupWindow != null && popupWindow.isShowing())
				popupWindow.dismiss();
			tv_filter.setText("全部订单");
			break;
		case R.id.tv_filter:
			showSelectPop();
			break;
		case R.id.tv_complete:
			ToolUtil.Toast(mActivity, "已完成");
			if (popupWindow != null && popupWindow.isShowing())
				popupWindow.dismiss();

			tv_filter.setText("已完成");
			break;
		case R.id.tv_waitcomplete:
			ToolUtil.Toast(mActivity, "待完成");
			if (popupWindow != null && popupWindow.isShowing())
				popupWindow.dismiss();
			tv_filter.setText("待完成");
			break;
		case R.id.tv_waitpay:
			ToolUtil.Toast(mActivity, "待支付");
			if (popupWindow != null && popupWindow.isShowing())
				popupWindow.dismiss();
			tv_filter.setText("待支付");
			break;
		case R.id.tv_backmoney:
			ToolUtil.Toast(mActivity, "退款审核中");
			if (popupWindow != null && popupWindow.isShowing())
				popupWindow.dismiss();
			tv_filter.setText("退款审核中");
			break;
		default:
			break;
		}
	}

}
