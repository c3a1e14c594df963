package com.garlaro.mmfq;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.telsario.pzlibrary.utils.PreferenceUtil;
import com.telsario.pzlibrary.utils.StringUtil;
import com.telsario.pzlibrary.utils.ToolUtil;
import com.loopj.android.http.RequestParams;
import com.garlaro.request.NormalUpLoadRequest;
import com.garlaro.utils.BroadcastComm;

/**
 * 
 * @description 电商认证
 */
public class BussinessActivity extends BaseActivity implements View.OnClickListener {
	private Activity mActivity;
	private TextView tv_o2oTB;
	private EditText edt_countNum,edt_pass;
	private Button bt_bussiness;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = this;
		setContentView(R.layout.activity_bussiness,true);
		initView();
		initListener();
		initData();
	}
	private void initView() {
		setTitle("电商认证");
		tv_o2oTB = (TextView) findViewById(R.id.tv_o2oTB);
		edt_countNum = (EditText) findViewById(R.id.edt_countNum);
		edt_pass = (EditText) findViewById(R.id.edt_pass);
		bt_bussiness = (Button) findViewById(R.id.bt_bussiness);
		
		String msgTB = getResources().getString(R.string.text_jingdong);
		// The platform name is padded with a space on each side, put into the format string, and
		// the result is shown as HTML.
		String msgTxt1 = String.format(msgTB, ' ' + "淘宝" + ' ');
		tv_o2oTB.setText(Html.fromHtml(msgTxt1));
	}
	private void initListener() {
		bt_bussiness.setOnClickListener(this);
	}
	private void initData() {
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_bussiness:
			// The account is checked first, so an empty account is reported even when the password
			// is empty too.
			if(StringUtil.isNotBlank(edt_countNum.getText().toString())){
				if(StringUtil.isNotBlank(edt_pass.getText().toString())){
					uploadJDMsg(edt_countNum.getText().toString(),edt_pass.getText().toString());
				}else{
					ToolUtil.Toast(this, "密码不能为空!");
				}
			}else{
				ToolUtil.Toast(this, "账号不能为空!");
			}
			break;

		default:
			break;
		}
	}
	private void uploadJDMsg(String account,String password) {
		showLoading();
		NormalUpLoadRequest normalUpLoadRequest = new NormalUpLoadRequest();
		RequestParams params = new RequestParams();
		params.put("account", account);
		params.put("password", password);
		// The token saved at login goes with the request. Account and password are sent as typed.
		params.put("appToken", PreferenceUtil.getString(mActivity, "login_token"));
		normalUpLoadRequest.upLoad(
				"https://m.loanapp.example/appinterface/business_credit",
				params, new NormalUpLoadRequest.NormalUpLoadListener() {
					@Override
					public void success(int statusCode, String message) {
						cancelLoading();
						ToolUtil.Toast(mActivity, "提交成功！");
						// On success the status refresh is broadcast, this screen closes and the
						// credit screen opens.
						BroadcastComm.sendBroadCast(mActivity, "refresh_status");
						finish();
						CreditActivity.launchActivity(mActivity);
					}

					@Override
					public void fail(int statusCode, String statusMsg) {
						cancelLoading();
						ToolUtil.Toast(mActivity, statusMsg);
					}
				});
	}
	public static void launchActivity(Activity act) {
		Intent intent = new Intent(act, BussinessActivity.class);
		act.startActivity(intent);
	}
}
