/*
 * Registration screen for a phone number passed in by the caller: it requests an SMS code on open,
 * then gathers the code, a password, an optional invite code and agreement consent. Three boolean
 * flags, kept current by text watchers and the checkbox listener, decide whether the submit button
 * is enabled. A successful register call chains into a password login with the same credentials. A
 * login that returns a token then stores it, reports device info and asks for the real-name
 * status, which picks either RealNameActivity or HomeActivity as the next screen. A Timer-driven
 * 60-second countdown blocks resending the code, and onDestroy cancels it.
 */
package com.garlaro.mmfq;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.telsario.pzlibrary.utils.PreferenceUtil;
import com.telsario.pzlibrary.utils.StringUtil;
import com.telsario.pzlibrary.utils.ToolUtil;
import com.loopj.android.http.RequestParams;
import com.garlaro.request.IsUserRealNameRequest;
import com.garlaro.request.NormalUpLoadRequest;
import com.garlaro.request.UserLoginRequest;
import com.garlaro.request.UserRegisterRequest;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 注册页
 */
public class RegsiterActivity extends BaseActivity implements View.OnClickListener{

	private TextView tv_phone,tv_cutdown,tv_agree;
	private EditText edt_code,edt_setPassword,edt_inviteCode;
	private Button bt_sure;
	private CheckBox checkbox;
	private String number;
	/**
	 * Each listener rebuilds the button state from all three flags, so a flag must be updated
	 * before that check runs. isCodeEmpty means no code typed, isPasswordEmpty means fewer than 6
	 * characters, and isChecked mirrors the agreement box.
	 */
	private boolean isCodeEmpty = true,isPasswordEmpty = true,isChecked = false;
	//倒计时60s
	private int time = 60;
	/**
	 * Held so onDestroy can stop the ticks; each timeCutdown call overwrites it with the newest
	 * Timer.
	 */
	private Timer countdownTimer;// 倒计时，页面关闭时停止

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_regsiter, true);
		initView();
		initData();
	}

	private void initView() {
		this.setTitle("注册");
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		edt_code = (EditText) findViewById(R.id.edt_code);
		tv_cutdown = (TextView) findViewById(R.id.tv_cutdown);
		edt_setPassword = (EditText) findViewById(R.id.edt_setPassword);
		edt_inviteCode = (EditText) findViewById(R.id.edt_inviteCode);
		bt_sure = (Button) findViewById(R.id.bt_sure);
		tv_agree = (TextView) findViewById(R.id.tv_agree);
		checkbox = (CheckBox) findViewById(R.id.checkbox);
	}
	
	private void initData() {
		// The phone number arrives as the "phone" extra set by launchActivity; it may be absent,
		// in which case "" is shown and sent for the first code request.
		number = getIntent().getStringExtra("phone");
		tv_phone.setText(StringUtil.isNotBlank(number)?number:"");

		bt_sure.setOnClickListener(this);
		tv_cutdown.setOnClickListener(this);
		//获取验证码
		getCode("register",StringUtil.isNotBlank(number)?number:"");
		String msg = this.getResources().getString(R.string.register_rule);
		// The agreement title is inserted into the register_rule resource string, and
		// Html.fromHtml then renders any markup that string holds.
		String msgTxt1 = String.format(msg, "《示例用户协议》");
		tv_agree.setText(Html.fromHtml(msgTxt1));
		tv_agree.setOnClickListener(this);
		//checkbox默认为false
		checkbox.setChecked(false);
		// Start disabled because all three conditions begin unmet. Selected and enabled are always
		// set in opposite directions in this class.
		bt_sure.setSelected(true);
		bt_sure.setEnabled(false);
		checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// The parameter hides the field of the same name, so the qualified form is needed
				// to store the new state.
				RegsiterActivity.this.isChecked = isChecked;
				if (!isCodeEmpty&&!isPasswordEmpty) {
					if (isChecked) {
						bt_sure.setSelected(false);
						bt_sure.setEnabled(true);
					}else{
						bt_sure.setSelected(true);
						bt_sure.setEnabled(false);
					}
				}else{
					bt_sure.setSelected(true);
					bt_sure.setEnabled(false);
				}
			}
		});
		
		edt_code.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Any non-empty text counts as a code; its length and format are not checked here.
				if (s.length()>0) {
					isCodeEmpty = false;
				}else{
					isCodeEmpty = true;
				}
				
				if (!isCodeEmpty&&!isPasswordEmpty&&isChecked) {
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
		
		edt_setPassword.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Six characters is the minimum: "abc12" keeps the button disabled, while "abc123"
				// clears the flag and can enable it if the other two conditions hold.
				if(s.length() < 6){
					isPasswordEmpty = true;
				}else{
					isPasswordEmpty = false;
				}
				if (!isCodeEmpty&&!isPasswordEmpty&&isChecked) {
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

	/**
	 * Disables the resend label and gives it the grey colour for the countdown. It then ticks once
	 * per second, starting at once, and shows 60, 59 … 1. The tick after "1" (about 60 s in)
	 * restores the label text, colour and clickability, resets time to 60 and cancels this Timer.
	 */
	private void timeCutdown() {
		tv_cutdown.setClickable(false);
		tv_cutdown.setTextColor(getResources().getColor(R.color.gray333333));
		final Timer timer = new Timer();
		countdownTimer = timer;
		TimerTask timerTask = new TimerTask() {
			
			@Override
			public void run() {
				// TimerTask runs on the Timer's own background thread, so view updates are posted
				// to the UI thread.
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						 if (time>0) {  
						    // Post-decrement shows the current value first: with time at 60 the
						    // label reads "60" and time becomes 59.
						    tv_cutdown.setText(""+time--); 
							
						 }else{
							tv_cutdown.setText("发送验证码");
							tv_cutdown.setClickable(true);
							tv_cutdown.setTextColor(getResources().getColor(R.color.login_blue));
							time = 60;
							//倒计时结束，停止计时
							timer.cancel();
						 }  
					}
				});
			}
		};
		// Delay 0 makes the first tick immediate; period 1000 ms sets the one-second step.
		timer.schedule(timerTask, 0, 1000);
	}
	
	@Override
	protected void onDestroy() {
		// Stops further ticks after the Activity is gone, so no Runnable touches its views.
		if (countdownTimer != null) {
			countdownTimer.cancel();
		}
		super.onDestroy();
	}

	/**
	 * The only way shown to pass the phone number; initData reads the same "phone" key.
	 */
	public static void launchActivity(Activity act,String phone){
		Intent intent = new Intent(act,RegsiterActivity.class);
		intent.putExtra("phone", phone);
		act.startActivity(intent);
	}
	
	
	private void register(final String userName, final String password,
			String verifyCode, String recommendedCode){
		// Loading is cleared in both callbacks; a successful reply with a non-zero status clears
		// it and does nothing more.
		showLoading();
		UserRegisterRequest userRegisterRequest = new UserRegisterRequest();
		RequestParams requestParams = new RequestParams();
		requestParams.add("userName", userName);
		// The password is sent as the result of ToolUtil.getcMD5 over its platform-default-charset
		// bytes, never as typed.
		requestParams.add("password", ToolUtil.getcMD5(password.getBytes()));
		requestParams.add("verifyCode", verifyCode);
		// The invite code is optional and is sent only when it holds non-blank text.
		if (StringUtil.isNotBlank(recommendedCode)) {
			requestParams.add("recommendedCode", recommendedCode);
		}
		userRegisterRequest.register("https://m.lender.example//appinterface/user_register", requestParams, new UserRegisterRequest.UserRegisterListener() {
			
			@Override
			public void success(int statusCode, String statusMsg,
					String sendURLPath) {
				cancelLoading();
				if (statusCode == 0) {
					// The raw password is passed on, because login applies getcMD5 itself; passing
					// the already-processed value would apply it twice.
					login(userName, password);
				}
			}
			
			@Override
			public void fail(int failCode, String failMsg) {
				cancelLoading();
				ToolUtil.Toast(RegsiterActivity.this, failMsg);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_sure:
			// Repeats the emptiness checks and the agreement flag as a guard, but not the
			// 6-character password minimum that the watcher enforces.
			if (StringUtil.isNotBlank(number)&&StringUtil.isNotBlank(edt_code.getText().toString())
					&&StringUtil.isNotBlank(edt_setPassword.getText().toString())&& isChecked) {
				register(number, edt_setPassword.getText().toString(), edt_code.getText().toString(), edt_inviteCode.getText().toString());
			}
			break;
		case R.id.tv_cutdown://倒计时结束后重新发送验证码
			// The label can only be clicked again after a countdown ends, because timeCutdown
			// makes it unclickable until the last tick.
			getCode("register", number);
			break;
		case R.id.tv_agree://用户注册协议

			WebviewActivity.launchActivity(RegsiterActivity.this,
					"https://www.lender.example/user/toread", "示例用户注册协议");
			break;
		}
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
		normalUpLoadRequest.upLoad("https://m.lender.example//appinterface/user_getcode", requestParams, new NormalUpLoadRequest.NormalUpLoadListener() {
			
			@Override
			public void success(int statusCode, String statusMsg) {
				cancelLoading();
				timeCutdown();
			}
			
			@Override
			public void fail(int failCode, String failMsg) {
				cancelLoading();
				ToolUtil.Toast(RegsiterActivity.this, failMsg);
			}
		});
	}
	/**
	 * 登录接口
	 * @param number
	 * @param password
	 */
	private void login(String number, String password) {
		showLoading();
		UserLoginRequest userloginRequest = new UserLoginRequest();
		
		RequestParams requestParams = new RequestParams();
		requestParams.add("userName", number);
		requestParams.add("password", ToolUtil.getcMD5(password.getBytes()));
		userloginRequest.login("https://m.lender.example//appinterface/user_login", requestParams, new UserLoginRequest.UserLoginListener() {
			
			@Override
			public void success(int statusCode, String statusMsg, String appToken, String refer) {
				cancelLoading();
				if(statusCode ==0){
					//登录成功
					if (StringUtil.isNotBlank(appToken)) {
						isIdentityAuth(appToken);
						saveLoginToken(appToken);
						//获取用户机型相关信息
						getPhoneMsg(appToken);
					}
				}
			}
			
			@Override
			public void fail(int failCode, String failMsg) {
				cancelLoading();
				ToolUtil.Toast(RegsiterActivity.this, failMsg);
			}
		});
	}
	
	/**
	 * Fire-and-forget report of device model and OS release: it shows no loading indicator, and
	 * both callbacks ignore the result.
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
		// Its reply decides the next screen, so navigation after registration happens only here.
		isUserRealNameRequest.isExit("https://m.lender.example//appinterface/user_real_name_auth_flag", requestParams, new IsUserRealNameRequest.IsUserRealNameListener() {
			
			@Override
			public void success(int statusCode, String statusMsg,
					String loginAuth) {
				cancelLoading();
				if(statusCode ==0){
					// A blank flag or the values 0 and 2 send the user to RealNameActivity; 1 and
					// every other integer send them to HomeActivity.
					if (StringUtil.isBlank(loginAuth)){
						//未进行过实名认证
						RealNameActivity.launchActivity(RegsiterActivity.this);
					}else{
						if (Integer.parseInt(loginAuth) ==0){
							//No:第一步认证未进行过
							RealNameActivity.launchActivity(RegsiterActivity.this);
						}else if (Integer.parseInt(loginAuth) ==1){
							//Yes:全部认证完成
							HomeActivity.launchActivity(RegsiterActivity.this);
						} else if (Integer.parseInt(loginAuth) ==2) {
							//静默：第一步认证完成，第二步没有
							RealNameActivity.launchActivity(RegsiterActivity.this);
						} else {
							HomeActivity.launchActivity(RegsiterActivity.this);
						}
					}
				}
			}
			
			@Override
			public void fail(int failCode, String failMsg) {
				cancelLoading();
				ToolUtil.Toast(RegsiterActivity.this, failMsg);
			}
		});
	}
	
	/**
	 * 保存及更新login_token信息
	 */
	private void saveLoginToken(String accToken){
		// Stored under "login_token", replacing any earlier token in preferences.
		PreferenceUtil.putString(this, "login_token", accToken);
	}

}
