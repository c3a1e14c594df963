package com.garlaro.mmfq;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.telsario.pzlibrary.utils.PreferenceUtil;
import com.telsario.pzlibrary.utils.ToolUtil;
import com.loopj.android.http.RequestParams;
import com.garlaro.Bean.ApproveInfo;
import com.garlaro.Bean.creditStatus;
import com.garlaro.fragment.BankFragment;
import com.garlaro.fragment.BusinessFragment;
import com.garlaro.fragment.FastApproveFragment;
import com.garlaro.request.UpLoadPicRequest;
import com.garlaro.utils.BroadcastComm;

import org.json.JSONObject;

/**
 * 提升额度页：极速认证、电商认证、银行流水认证
 */
public class CreditActivity extends BaseActivity implements View.OnClickListener {
	private static final String REFRESH_STATUS = "refresh_status";
	/**
	 * The order matches tabs and the index given to changeTab: 0 fast, 1 business, 2 bank.
	 */
	private static final String[] TAGS = {"FastApproveFragment", "BusinessFragment", "BankFragment"};
	// 各项认证状态，三个fragment读取
	public creditStatus creditStatus;
	private TextView tv_totalMoney, tv_usedMoney, tv_availableMoney;
	private TextView[] tabs;
	/**
	 * -1 means no tab is shown yet. The first successful status load then opens tab 0.
	 */
	private int currentTab = -1;
	private RefreshStatusReceiver refreshStatusReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_credit, true);
		setTitle("提升额度");
		tv_totalMoney = (TextView) findViewById(R.id.tv_totalMoney);
		tv_usedMoney = (TextView) findViewById(R.id.tv_usedMoney);
		tv_availableMoney = (TextView) findViewById(R.id.tv_availableMoney);
		tabs = new TextView[]{(TextView) findViewById(R.id.tv_fast), (TextView) findViewById(R.id.tv_business),
				(TextView) findViewById(R.id.tv_bank)};
		for (TextView tab : tabs) {
			tab.setOnClickListener(this);
		}
		refreshStatusReceiver = new RefreshStatusReceiver();
		BroadcastComm.rigisterReceiver(this, REFRESH_STATUS, refreshStatusReceiver);
		getCreditStatus();
	}

	/**
	 * 获取认证状态和额度
	 */
	private void getCreditStatus() {
		showLoading();
		RequestParams params = new RequestParams();
		params.put("appToken", PreferenceUtil.getString(this, "login_token"));
		new UpLoadPicRequest().upLoadPic("https://m.shop.example/appinterface/credit_status", params, new UpLoadPicRequest.UpLoadPicListener() {
			@Override
			public void success(JSONObject response) {
				cancelLoading();
				ApproveInfo approveInfo = new Gson().fromJson(response.toString(), ApproveInfo.class);
				// Without creditStatus nothing is updated, and onClick keeps the tabs locked.
				if (approveInfo.getCreditStatus() == null) {
					return;
				}
				creditStatus = approveInfo.getCreditStatus();
				tv_totalMoney.setText(approveInfo.getRealloanmoney());
				tv_usedMoney.setText(approveInfo.getUsedRealLoanMoney());
				tv_availableMoney.setText(approveInfo.getAvailableMoney());
				// Later loads, triggered by the refresh broadcast, only notify the existing pages.
				if (currentTab < 0) {
					changeTab(0);
				} else {
					// 通知三个认证页刷新
					BroadcastComm.sendBroadCast(CreditActivity.this, FastApproveFragment.FAST_APPROVE_REFRESH);
					BroadcastComm.sendBroadCast(CreditActivity.this, BusinessFragment.BUSINESS_REFRESH);
					BroadcastComm.sendBroadCast(CreditActivity.this, BankFragment.BANKAPPROVE_REFRESH);
				}
			}

			@Override
			public void fail(int statusCode, String statusMsg) {
				cancelLoading();
				ToolUtil.Toast(CreditActivity.this, statusMsg);
			}
		});
	}

	/**
	 * 切换认证页
	 */
	private void changeTab(int index) {
		currentTab = index;
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		for (int i = 0; i < TAGS.length; i++) {
			tabs[i].setSelected(i == index);
			tabs[i].setTextColor(i == index ? 0xff2f8ee8 : 0xff333333);
			// Fragments are looked up by tag so that ones already held by the FragmentManager are
			// reused, not added twice.
			Fragment fg = fm.findFragmentByTag(TAGS[i]);
			if (i != index) {
				if (fg != null) {
					transaction.hide(fg);
				}
			} else if (fg == null) {
				fg = i == 0 ? new FastApproveFragment() : i == 1 ? new BusinessFragment() : new BankFragment();
				transaction.add(R.id.fl_content, fg, TAGS[i]);
			} else {
				transaction.show(fg);
			}
		}
		// Unlike commit(), this does not throw after state is saved. The change may then be lost.
		transaction.commitAllowingStateLoss();
	}

	@Override
	public void onClick(View v) {
		// 认证状态未取到前不切换
		if (creditStatus == null) {
			return;
		}
		switch (v.getId()) {
		case R.id.tv_fast:
			changeTab(0);
			break;
		case R.id.tv_business:
			changeTab(1);
			break;
		case R.id.tv_bank:
			changeTab(2);
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(refreshStatusReceiver);
	}

	public static void launchActivity(Activity act) {
		// With no source given, "from" is sent as an empty string.
		launchActivity(act, "");
	}

	public static void launchActivity(Activity act, String from) {
		Intent intent = new Intent(act, CreditActivity.class);
		intent.putExtra("from", from);
		act.startActivity(intent);
	}

	/**
	 * 认证提交后刷新状态
	 */
	private class RefreshStatusReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			getCreditStatus();
		}
	}
}
