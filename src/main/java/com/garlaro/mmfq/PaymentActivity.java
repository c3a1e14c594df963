/*
 * Shows repayment records in an XListView backed by a BillsAdapter. onCreate sets the layout, then
 * initView creates and attaches the adapter, and initListener registers this activity for item
 * taps. launchActivity opens the screen with no extras.
 */
package com.garlaro.mmfq;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.telsario.pzlibrary.widget.XListView;
import com.garlaro.adapter.BillsAdapter;

public class PaymentActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	private Activity mActivity;
	private XListView paymentList;
	private BillsAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_payment, true);
		
		mActivity = this;
		initView();
		initListener();
		initData();
	}

	private void initView() {
		setTitle("还款记录");
		
		paymentList = (XListView) findViewById(R.id.paymentList);
		
		// The adapter receives this activity as its context and is attached before initListener
		// runs, so the list has an adapter when item taps start arriving.
		mAdapter = new BillsAdapter(this);
		paymentList.setAdapter(mAdapter);
	}

	private void initListener() {
		paymentList.setOnItemClickListener(this);
	}

	private void initData() {
	}

	public static void launchActivity(Activity act) {
		Intent i = new Intent(act, PaymentActivity.class);
		act.startActivity(i);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The only id handled here is bt_upload, which opens the real-name screen; any other id
		// falls through to the default and does nothing.
		case R.id.bt_upload:
			RealNameActivity.launchActivity(this);
			break;

		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}

}
