package com.garlaro.mmfq;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.telsario.pzlibrary.utils.ToolUtil;
import com.loopj.android.http.RequestParams;
import com.garlaro.fragment.MineFragment1;
import com.garlaro.request.NormalUpLoadRequest;

/**
 * 
 * @description 修改登录密码
 */
public class ChangeLoginPassActivity extends BaseActivity implements View.OnClickListener {
	private EditText edt_oldpass,edt_newpass,edt_surepass;
	private Button bt_save;
	private Activity mActivity;
	/**
	 * Each flag stays true until its field holds at least six characters. The save button needs
	 * all three to be false.
	 */
	private boolean isOldEmpty = true;
	private boolean isNewEmpty = true;
	private boolean isSureEmpty = true;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_login,true);
		mActivity = this;
		initView();
		initData();
	}
	private void initView() {
		setTitle("修改登录密码");
		bt_save = (Button) findViewById(R.id.bt_save);
		edt_oldpass = (EditText) findViewById(R.id.edt_oldpass);
		edt_newpass = (EditText) findViewById(R.id.edt_newpass);
		edt_surepass = (EditText) findViewById(R.id.edt_surepass);
		
		// Save starts disabled and in its selected look, which marks it inactive, because all
		// three fields start empty.
		bt_save.setEnabled(false);
		bt_save.setSelected(true);
		edt_oldpass.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if(s.length() >= 6){
					isOldEmpty = false;
				}else{
					isOldEmpty = true;
				}
				// This same check runs in all three watchers, so the button follows whichever
				// field changed last. For example, lengths of 6, 8 and 5 keep it disabled.
				if(!isNewEmpty && !isOldEmpty && !isSureEmpty){
					bt_save.setSelected(false);
					bt_save.setEnabled(true);
				}else{
					bt_save.setSelected(true);
					bt_save.setEnabled(false);
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		edt_newpass.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if(s.length() >= 6){
					isNewEmpty = false;
				}else{
					isNewEmpty = true;
				}
				if(!isNewEmpty && !isOldEmpty && !isSureEmpty){
					bt_save.setSelected(false);
					bt_save.setEnabled(true);
				}else{
					bt_save.setSelected(true);
					bt_save.setEnabled(false);
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		edt_surepass.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if(s.length() >= 6){
					isSureEmpty = false;
				}else{
					isSureEmpty = true;
				}
				if(!isNewEmpty && !isOldEmpty && !isSureEmpty){
					bt_save.setSelected(false);
					bt_save.setEnabled(true);
				}else{
					bt_save.setSelected(true);
					bt_save.setEnabled(false);
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}
	private void initData() {
		bt_save.setOnClickListener(this);
	}
	public static void launchActivity(Activity act) {
		Intent intent = new Intent(act, ChangeLoginPassActivity.class);
		act.startActivity(intent);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_save:
			changePassWord();
			break;

		default:
			break;
		}
	}
	private void changePassWord() {
		showLoading();
		NormalUpLoadRequest normalUpLoadRequest = new NormalUpLoadRequest();
		RequestParams params = new RequestParams();
		// The token here comes from MineFragment1.token, not from the saved "login_token"
		// preference used on other screens.
		params.put("appToken", MineFragment1.token);
		// All three values are passed through ToolUtil.getcMD5 using the platform default byte
		// encoding. New and confirm are not compared on this screen.
		params.put("old_login_pwd", ToolUtil.getcMD5(edt_oldpass.getText().toString().getBytes()));
		params.put("new_login_pwd", ToolUtil.getcMD5(edt_newpass.getText().toString().getBytes()));
		params.put("confirm_login_pwd", ToolUtil.getcMD5(edt_surepass.getText().toString().getBytes()));
		normalUpLoadRequest.upLoad("https://m.loanapp.example/appinterface/modify_login_pwd",
				params, new NormalUpLoadRequest.NormalUpLoadListener() {
					@Override
					public void success(int statusCode, String message) {
						cancelLoading();
						ToolUtil.Toast(mActivity, "密码修改成功！");
						finish();
					}

					@Override
					public void fail(int statusCode, String statusMsg) {
						cancelLoading();
						ToolUtil.Toast(mActivity, statusMsg);
					}
				});
	}
}
