/*
 * Handles the first step of login, where the user enters a phone number. The next button becomes
 * enabled only when the field holds exactly 11 characters. A click checks the number with
 * CheckUtils.checkPhone and then asks the server whether the number is registered. The user is
 * sent to InputPassActivity if it is, or to RegsiterActivity if not, and both screens get the
 * number. The SMS-code link opens SMSLoginActivity instead.
 */
package com.garlaro.mmfq;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.telsario.pzlibrary.utils.StringUtil;
import com.telsario.pzlibrary.utils.ToolUtil;
import com.loopj.android.http.RequestParams;
import com.garlaro.request.IsUserExsitRequest;
import com.garlaro.request.IsUserExsitRequest.IsUserExsitListener;
import com.garlaro.utils.CheckUtils;

public class LoginActivity extends BaseActivity implements OnClickListener {
	private Button bt_loginnext;// 下一步
	private EditText edt_phonenum;
	private TextView tv_smsCode;// 短信验证码

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login, true);
		initView();
		initData();
		
	    
	}

	private void initView() {
		setTitle("登录");
		bt_loginnext = (Button) findViewById(R.id.bt_loginnext);
		tv_smsCode = (TextView) findViewById(R.id.tv_smsCode);
		edt_phonenum = (EditText) findViewById(R.id.edt_phonenum);
		// The selected and enabled flags are always flipped together; selected with disabled is
		// the inactive look.
		bt_loginnext.setSelected(true);
		bt_loginnext.setEnabled(false);
	}

	private void initData() {
		bt_loginnext.setOnClickListener(this);
		tv_smsCode.setOnClickListener(this);
		edt_phonenum.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Only the character count is checked here, so any 11 characters enable the
				// button; the format check happens on click through CheckUtils.checkPhone.
				if (s.length() == 11) {
					bt_loginnext.setSelected(false);
					bt_loginnext.setEnabled(true);
				} else {
					bt_loginnext.setSelected(true);
					bt_loginnext.setEnabled(false);
				}
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_loginnext:
			// Blank input does nothing at all, and no message is shown.
			if(StringUtil.isNotBlank(edt_phonenum.getText().toString())){				
				boolean result = CheckUtils.checkPhone(edt_phonenum.getText().toString());
				if(result){				
					isUserExsit(edt_phonenum.getText().toString());
				}else{
					ToolUtil.Toast(this, "请输入正确的手机号！");
				}
			}
			
			
			
			break;
		case R.id.tv_smsCode:
			SMSLoginActivity.launchActivity(this);
			break;
		}
	}

	//验证手机号是否存在
	private void isUserExsit(String phone) {
		// The loading indicator is shown before the request, and both callbacks cancel it first,
		// so it is dismissed on every outcome.
		showLoading();
		IsUserExsitRequest isUserExsitRequest = new IsUserExsitRequest();
		RequestParams params = new RequestParams();
		params.add("telephone", phone);
		String url = "https://m.shop.example//appinterface/user_exist";
		
		isUserExsitRequest.isExit(url,params, new IsUserExsitListener() {
			
			@Override
			public void success(int statusCode, String statusMsg, String telephone_exist) {
				cancelLoading();
				// A status of 0 with a non-blank flag counts as an answer. Boolean.parseBoolean
				// treats only "true", in any case, as true, so a flag such as "1" leads to
				// registration.
				if (statusCode==0&&StringUtil.isNotBlank(telephone_exist)) {
					boolean result = Boolean.parseBoolean(telephone_exist);
					if (result) {
						InputPassActivity.launchActivity(LoginActivity.this,edt_phonenum.getText().toString());
					}else {
						RegsiterActivity.launchActivity(LoginActivity.this,edt_phonenum.getText().toString());
					}
				}else {
					// A nonzero status or a blank flag shows the server's message.
					ToolUtil.Toast(LoginActivity.this, statusMsg);
				}
								
			}
			
			@Override
			public void fail(int statusCode, String msg) {
				cancelLoading();
				ToolUtil.Toast(LoginActivity.this, msg);
			}
		});
	}
	
	public static void launchActivity(Activity act){
		 Intent intent = new Intent(act,LoginActivity.class);
		act.startActivity(intent);
	}

}
