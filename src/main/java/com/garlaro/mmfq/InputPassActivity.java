package com.garlaro.mmfq;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.telsario.pzlibrary.utils.PreferenceUtil;
import com.telsario.pzlibrary.utils.StringUtil;
import com.telsario.pzlibrary.utils.ToolUtil;
import com.loopj.android.http.RequestParams;
import com.garlaro.request.IsUserRealNameRequest;
import com.garlaro.request.NormalUpLoadRequest;
import com.garlaro.request.UserLoginRequest;

/**
 * 输入密码登录页
 */
public class InputPassActivity extends BaseActivity implements View.OnClickListener {
	private TextView tv_phone;
	private EditText edt_password;
	private Button bt_login;
	private String number;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_input_pass, true);
		setTitle("登录");
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		edt_password = (EditText) findViewById(R.id.edt_password);
		bt_login = (Button) findViewById(R.id.bt_login);
		number = getIntent().getStringExtra("phone");
		// A null phone extra shows empty text, but number stays null for the login call.
		tv_phone.setText(StringUtil.isNotBlank(number) ? number : "");
		bt_login.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_login:
			if (StringUtil.isBlank(edt_password.getText().toString())) {
				ToolUtil.Toast(this, "请输入密码！");
			} else {
				login(number, edt_password.getText().toString());
			}
			break;
		}
	}

	/**
	 * 登录接口
	 */
	private void login(String number, String password) {
		showLoading();
		RequestParams requestParams = new RequestParams();
		requestParams.add("userName", number);
		// The password is sent as the getcMD5 hash of its bytes, not as plain text.
		requestParams.add("password", ToolUtil.getcMD5(password.getBytes()));
		new UserLoginRequest().login("https://m.lender.example//appinterface/user_login", requestParams, new UserLoginRequest.UserLoginListener() {

			@Override
			public void success(int statusCode, String statusMsg, String appToken, String refer) {
				cancelLoading();
				// A non-zero status or a blank token ends with no message to the user.
				if (statusCode == 0 && StringUtil.isNotBlank(appToken)) {
					// 登录成功
					PreferenceUtil.putString(InputPassActivity.this, "login_token", appToken);
					// The token is saved before the follow-up calls, which also receive it
					// directly.
					isIdentityAuth(appToken);
					// 获取用户机型相关信息
					getPhoneMsg(appToken);
				}
			}

			@Override
			public void fail(int failCode, String failMsg) {
				cancelLoading();
				ToolUtil.Toast(InputPassActivity.this, failMsg);
			}
		});
	}

	private void getPhoneMsg(String appToken) {
		RequestParams requestParams = new RequestParams();
		requestParams.add("appToken", appToken);
		requestParams.add("accessMmfqLogo", "mmfq_request_android");
		requestParams.add("cell_phone_model", Build.MODEL);
		requestParams.add("system_version", Build.VERSION.RELEASE);
		new NormalUpLoadRequest().upLoad("https://m.lender.example/appinterface/user_equipment_info", requestParams, new NormalUpLoadRequest.NormalUpLoadListener() {

			// The result is ignored, so login continues whatever this call returns.
			@Override
			public void success(int statusCode, String statusMsg) {
			}

			@Override
			public void fail(int failCode, String failMsg) {
			}
		});
	}

	/**
	 * 身份认证判断接口：认证通过进首页，否则去实名认证
	 */
	private void isIdentityAuth(String appToken) {
		// Loading is shown again after login cancelled it, and this call's callbacks cancel it.
		showLoading();
		RequestParams requestParams = new RequestParams();
		requestParams.add("appToken", appToken);
		requestParams.add("accessMmfqLogo", "mmfq_request_android");
		new IsUserRealNameRequest().isExit("https://m.lender.example//appinterface/user_real_name_auth_flag", requestParams, new IsUserRealNameRequest.IsUserRealNameListener() {

			@Override
			public void success(int statusCode, String statusMsg, String loginAuth) {
				cancelLoading();
				if (statusCode == 0) {
					// Blank, "0" or "2" go to real-name verification; any other value goes to the
					// home page.
					if (StringUtil.isBlank(loginAuth) || loginAuth.equals("0") || loginAuth.equals("2")) {
						RealNameActivity.launchActivity(InputPassActivity.this);
					} else {
						HomeActivity.launchActivity(InputPassActivity.this);
					}
				}
			}

			@Override
			public void fail(int failCode, String failMsg) {
				cancelLoading();
				ToolUtil.Toast(InputPassActivity.this, failMsg);
			}
		});
	}

	public static void launchActivity(Activity act, String phone) {
		Intent intent = new Intent(act, InputPassActivity.class);
		intent.putExtra("phone", phone);
		act.startActivity(intent);
	}
}
