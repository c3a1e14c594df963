/*
 * Feedback screen that posts the typed text to the server. The login token is read from
 * preferences when the view is built. The submit button is enabled only while the text field is
 * non-empty. A click sends the token and the text through NormalUpLoadRequest while a loading
 * indicator is shown, and the screen closes only when the server reports status code 0.
 */
package com.garlaro.mmfq;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.telsario.pzlibrary.utils.PreferenceUtil;
import com.telsario.pzlibrary.utils.ToolUtil;
import com.loopj.android.http.RequestParams;
import com.garlaro.request.NormalUpLoadRequest;

/**
 * 意见反馈
 * 
 */
public class FeedbackActivity extends BaseActivity implements View.OnClickListener  {
	
	private Button bt_save;
	private EditText edt_content;
	private Activity mActivity;
	
	private String token = "";
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback, true);
		mActivity = this;
		initView();
		initData();
    }
    
    private void initView(){
    	
    	//设置标题
    	setTitle("意见反馈");
		
		// Read once at creation, so a token saved after the screen opens is not used.
		token = PreferenceUtil.getString(mActivity,"login_token");

		bt_save = (Button) findViewById(R.id.bt_save);
		edt_content = (EditText) findViewById(R.id.edt_content);

    }
    
    private void initData(){
    	
		bt_save.setOnClickListener(this);
		bt_save.setSelected(true);
		bt_save.setEnabled(false);
		
		edt_content.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			    
				// Any non-empty content, even only spaces, enables submit.
				if(s.length()>0){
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
    

    public static void launchActivity(Activity act) {
		Intent intent = new Intent(act, FeedbackActivity.class);
		act.startActivity(intent);
	}

    @Override
	public void onClick(View v){
	   switch (v.getId()) {
	   case R.id.bt_save:
		   feedMsg();
		   break;
	    default:
			break;
		}
	}
    
	private void feedMsg() {
		// Both callbacks call cancelLoading, so the indicator is dismissed on every outcome.
		showLoading();
		
		NormalUpLoadRequest request = new NormalUpLoadRequest();
		RequestParams params = new RequestParams();

		params.put("appToken", token);
		params.put("feedback",edt_content.getText().toString());
		
		request.upLoad("https://m.shopapp.example/appinterface/give_feedback",
				params, new NormalUpLoadRequest.NormalUpLoadListener() {
					
					@Override
					public void success(int statusCode, String statusMsg) {
                        cancelLoading();
						
						// A nonzero status code only hides the indicator; the screen stays open
						// and no message is shown.
						if(statusCode==0){
							finish();
							ToolUtil.Toast(mActivity, "提交成功！");
							
						}
					}
					
					@Override
					public void fail(int errorCode, String errorMsg) {
						cancelLoading();
						// The error text from the request is shown exactly as received.
						ToolUtil.Toast(mActivity, errorMsg);
                        
					}
				});
	}

}
