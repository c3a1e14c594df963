/*
 * Shows the user's bills in an XListView backed by BillsAdapter. A right-hand title-bar label,
 * "还款记录", pairs with the onRight override that opens PaymentActivity. onCreate sets up the views,
 * then the listeners, then the data, in that order.
 */
package com.garlaro.mmfq;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.telsario.pzlibrary.widget.XListView;
import com.garlaro.adapter.BillsAdapter;

public class MyBillsActivity extends BaseActivity implements OnClickListener,OnItemClickListener{
	private Activity mActivity;
	private XListView billsList;
	private BillsAdapter mAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_bills, true);
		mActivity = this;
		
		initView();
		initListener();
		initData();
	}

	private void initView() {
		setTitle("我的账单");
		// tvRight is a BaseActivity field; it is shown and labelled here to go with the onRight
		// override below.
		tvRight.setVisibility(View.VISIBLE);
		tvRight.setText("还款记录");
		
		billsList = (XListView) findViewById(R.id.billsList);
		// The adapter is built from the context alone; no bill list is passed in here.
		mAdapter = new BillsAdapter(this);
		billsList.setAdapter(mAdapter);
	}

	private void initListener() {
		// Item taps in the bill list are routed to this activity's onItemClick.
		billsList.setOnItemClickListener(this);
	}

	@Override
	protected void onRight() {
		PaymentActivity.launchActivity(this);
	}
	
	private void initData() {
	}
	
	public static void launchActivity(Activity act){
		 Intent intent = new Intent(act,MyBillsActivity.class);
		act.startActivity(intent);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// A click on the upload button opens RealNameActivity.
		case R.id.bt_upload:
			RealNameActivity.launchActivity(this);
			break;

		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
	}
}
