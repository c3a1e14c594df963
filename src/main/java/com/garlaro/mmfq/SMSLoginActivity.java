/*
 * SMS-code login screen: the user types a phone number, requests a code and signs in with it, with
 * an optional invite code. Two emptiness flags, kept current by text watchers, enable the login
 * button, and CheckUtils.checkPhone guards both actions. After a login returns a token, the token
 * is stored, a real-name status check picks RealNameActivity or HomeActivity, and device info is
 * reported. A 60-second Timer countdown on the get-code button limits resends and is cancelled in
 * onDestroy.
 */
package com.garlaro.mmfq;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.telsario.pzlibrary.utils.PreferenceUtil;
import com.telsario.pzlibrary.utils.StringUtil;
import com.telsario.pzlibrary.utils.ToolUtil;
import com.loopj.android.http.RequestParams;
import com.garlaro.request.IsUserRealNameRequest;
import com.garlaro.request.NormalUpLoadRequest;
import com.garlaro.request.UserLoginRequest;
import com.garlaro.utils.CheckUtils;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 短信验证登录页
 */
public class SMSLoginActivity extends BaseActivity implements View.OnClickListener{
	private EditText edt_phone,edt_inputcode,edt_inviteCode;
	private Button bt_sure,bt_getcode;
	/**
	 * The login button is enabled only while both flags are false, meaning both fields hold at
	 * least one character.
	 */
	private boolean isPhoneEmpty = true,isCodeEmpty = true;
	//倒计时60s
	private int time = 60;
	/**
	 * Kept so onDestroy can cancel it; replaced by each new countdown.
	 */
	private Timer countdownTimer;// 倒计时，页面关闭时停止
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_smslogin, true);
		initView();
		initData();
	}

	private void initView() {
		this.setTitle("短信验证码登录");
		bt_getcode = (Button) findViewById(R.id.bt_getcode);
		bt_sure = (Button) findViewById(R.id.bt_sure);
		edt_phone = (EditText) findViewById(R.id.edt_phone);
		edt_inputcode = (EditText) findViewById(R.id.edt_inputcode);
		edt_inviteCode = (EditText) findViewById(R.id.edt_inviteCode);
		
	}
	
	private void initData() {
		bt_getcode.setOnClickListener(this);
		bt_sure.setOnClickListener(this);//立即登录
		bt_sure.setSelected(true);
		// Disabled at start because both fields begin empty.
		bt_sure.setEnabled(false);
		edt_phone.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (s.length()>0) {
					isPhoneEmpty = false;
				}else{
					isPhoneEmpty = true;
				}
				
				// Recompute from both flags, since either watcher can be the one that completes or
				// breaks the pair.
				if (!isCodeEmpty&&!isPhoneEmpty) {
					bt_sure.setSelected(false);
					bt_sure.setEnabled(true);
				}else{
					bt_sure.setSelected(true);
					bt_sure.setEnabled(false);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		
		edt_inputcode.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (s.length()>0) {
					isCodeEmpty = false;
				}else{
					isCodeEmpty = true;
				}
				
				if (!isCodeEmpty&&!isPhoneEmpty) {
					bt_sure.setSelected(false);
					bt_sure.setEnabled(true);
				}else{
					bt_sure.setSelected(true);
					bt_sure.setEnabled(false);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
	}

	@Override
	public void onClick(View v) {
		// The format check runs once per click and serves both buttons. A blank phone field skips
		// both actions without a message; a non-blank but rejected number shows a toast instead.
		boolean result = CheckUtils.checkPhone(edt_phone.getText().toString());
		switch (v.getId()) {
		case R.id.bt_sure://立即登录
			if (StringUtil.isNotBlank(edt_phone.getText().toString())&&StringUtil.isNotBlank(edt_inputcode.getText().toString())){
				if (result) {
					// The typed code is sent as is; the invite code goes along too, and login
					// drops it when it is blank.
					login(edt_phone.getText().toString(), edt_inputcode.getText().toString(), edt_inviteCode.getText().toString());
				}else {
					ToolUtil.Toast(SMSLoginActivity.this, "请输入正确的手机号");
				}
			}
			break;
		case R.id.bt_getcode:
			if (StringUtil.isNotBlank(edt_phone.getText().toString())) {
				if (result) {
					getCode("login",edt_phone.getText().toString());
				}else {
					ToolUtil.Toast(SMSLoginActivity.this, "请输入正确的手机号");
				}
			}
			break;
		}
	}
	
	/**
	 * Greys out and locks the get-code button, then ticks every second from now: it shows 60 down
	 * to 1, and on the following tick it restores the label, colour and clickability, resets time
	 * and cancels the Timer.
	 */
	private void timeCutdown() {
		bt_getcode.setClickable(false);
		bt_getcode.setTextColor(getResources().getColor(R.color.gray333333));
		final Timer timer = new Timer();
		countdownTimer = timer;
		TimerTask timerTask = new TimerTask() {
			
			@Override
			public void run() {
				// Timer callbacks run off the UI thread, so the button is updated through
				// runOnUiThread.
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						 if (time>0) {  
							 // Shows the value before decrementing: with time at 1 it reads "1"
							 // and the next tick takes the reset branch.
							 bt_getcode.setText(""+time--); 
							
						 }else{
							bt_getcode.setText("发送验证码");
							bt_getcode.setClickable(true);
							bt_getcode.setTextColor(getResources().getColor(R.color.login_blue));
							time = 60;
							//倒计时结束，停止计时
							timer.cancel();
						 }  
					}
				});
			}
		};
		// First tick immediately, then every 1000 ms.
		timer.schedule(timerTask, 0, 1000);
	}
	
	/**
	 * 获取验证码接口
	 * @param smsFmtId
	 * @param telephone
	 */
	private void getCode(String smsFmtId, String telephone) {
		showLoading();
		NormalUpLoadRequest normalUpLoadRequest = new NormalUpLoadRequest();
		RequestParams requestParams = new RequestParams();
		requestParams.add("smsFmtId", smsFmtId);
		requestParams.add("telephone", telephone);
		normalUpLoadRequest.upLoad("https://m.lender.example//appinterface/user_getcode", requestParams,new NormalUpLoadRequest.NormalUpLoadListener() {

			@Override
			public void success(int statusCode, String statusMsg) {
				cancelLoading();
				// The countdown starts on any success callback, whatever its status code; failures
				// only show the server's message.
				timeCutdown();
			}

			@Override
			public void fail(int failCode, String failMsg) {
				cancelLoading();
				ToolUtil.Toast(SMSLoginActivity.this, failMsg);
			}
		});
	}
	
	/**
	 * 短信码登录接口
	 * @param number
	 * @param verifyCode
	 * @param recommendedCode
	 */
	private void login(String number, String verifyCode, String recommendedCode) {
		// Unlike the password login, this call sends the SMS code as verifyCode and sends no
		// password.
		showLoading();
		UserLoginRequest userloginRequest = new UserLoginRequest();

		RequestParams requestParams = new RequestParams();
		requestParams.add("userName", number);
		requestParams.add("verifyCode", verifyCode);
		if (StringUtil.isNotBlank(recommendedCode)) {
			requestParams.add("recommendedCode",recommendedCode);
		}
		userloginRequest.login("https://m.lender.example//appinterface/user_verify_code_login", requestParams, new UserLoginRequest.UserLoginListener() {

			@Override
			public void success(int statusCode, String statusMsg, String appToken, String refer) {
				cancelLoading();
				// Only status 0 with a non-blank token proceeds. Here the token is saved before
				// the status check starts, and the device report is fired without waiting for it.
				if (statusCode == 0) {
					// 登录成功
					if (StringUtil.isNotBlank(appToken)) {
						ToolUtil.Toast(SMSLoginActivity.this, "登录成功!");
						saveLoginToken(appToken);
						isIdentityAuth(appToken);
						//获取用户机型相关信息
						getPhoneMsg(appToken);
					}
				}
			}

			@Override
			public void fail(int failCode, String failMsg) {
				cancelLoading();
				ToolUtil.Toast(SMSLoginActivity.this, failMsg);
			}
		});
	}
	
	/**
	 * Reports device model and OS release with the token; the reply is ignored and no loading
	 * indicator is shown.
	 */
	private void getPhoneMsg(String appToken) {
		NormalUpLoadRequest normalUpLoadRequest = new NormalUpLoadRequest();
		RequestParams requestParams = new RequestParams();
		requestParams.add("appToken", appToken);
		requestParams.add("accessMmfqLogo","mmfq_request_android");
		requestParams.add("cell_phone_model", Build.MODEL);
		requestParams.add("system_version",Build.VERSION.RELEASE);
		normalUpLoadRequest.upLoad("https://m.lender.example/appinterface/user_equipment_info", requestParams, new NormalUpLoadRequest.NormalUpLoadListener() {
			
			@Override
			public void success(int statusCode, String statusMsg) {
				
			}
			
			@Override
			public void fail(int failCode, String failMsg) {
				
			}
		});
	}

	/**
	 * 身份认证判断接口
	 */
	private void isIdentityAuth(String appToken) {
		showLoading();
		IsUserRealNameRequest isUserRealNameRequest = new IsUserRealNameRequest();
		RequestParams requestParams = new RequestParams();
		requestParams.add("appToken", appToken);
		requestParams.add("accessMmfqLogo", "mmfq_request_android");
		isUserRealNameRequest.isExit("https://m.lender.example//appinterface/user_real_name_auth_flag", requestParams, new IsUserRealNameRequest.IsUserRealNameListener() {

			@Override
			public void success(int statusCode, String statusMsg,String loginAuth) {
				cancelLoading();
				if (statusCode == 0) {
					// Blank, 0 and 2 route to RealNameActivity; 1 and any other integer route to
					// HomeActivity.
					if (StringUtil.isBlank(loginAuth)) {
						// 未进行过实名认证
						RealNameActivity.launchActivity(SMSLoginActivity.this);
					} else {
						if (Integer.parseInt(loginAuth) == 0) {
							// No:第一步认证未进行过
							RealNameActivity.launchActivity(SMSLoginActivity.this);
						} else if (Integer.parseInt(loginAuth) == 1) {
							// Yes:全部认证完成
							HomeActivity.launchActivity(SMSLoginActivity.this);
						} else if (Integer.parseInt(loginAuth) == 2) {
							// 静默：第一步认证完成，第二步没有
							RealNameActivity.launchActivity(SMSLoginActivity.this);
						} else {
							HomeActivity.launchActivity(SMSLoginActivity.this);
						}
					}
				}
			}

			@Override
			public void fail(int failCode, String failMsg) {
				cancelLoading();
				ToolUtil.Toast(SMSLoginActivity.this, failMsg);
			}
		});
	}

	/**
	 * 保存及更新login_token信息
	 */
	private void saveLoginToken(String accToken) {
		// Same "login_token" key as the registration screen, so either flow overwrites the other's
		// token.
		PreferenceUtil.putString(SMSLoginActivity.this, "login_token",accToken);
	}
	
	@Override
	protected void onDestroy() {
		// Cancelling stops ticks from posting updates to views of a destroyed Activity.
		if (countdownTimer != null) {
			countdownTimer.cancel();
		}
		super.onDestroy();
	}

	public static void launchActivity(Activity act) {
		Intent intent = new Intent(act, SMSLoginActivity.class);
		act.startActivity(intent);
	}
}
