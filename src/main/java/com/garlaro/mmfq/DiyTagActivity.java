/*
 * Lets the user type a custom tag and hands it back to the caller. launchActivity starts this
 * screen for a result with REQUEST_CODE, and the right-hand title action ("完成") returns the text
 * and closes the screen.
 */
package com.garlaro.mmfq;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

/**
 * 
 * 自定义标签
 * 
 */
public class DiyTagActivity extends  BaseActivity{
	
	private EditText edt_content;
	private Activity mActivity;
	/**
	 * Callers see 3 as the request code and 4 as the result code in their result callback.
	 */
	public static final int REQUEST_CODE = 3;
	public static final int FINISH_CODE = 4;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_diytag, true);
		mActivity = this;
		initView();
		initData();
    }
    
    private void initView(){
    	setTitle("自定义标签");
    	tvRight.setVisibility(View.VISIBLE);
    	tvRight.setText("完成");
    	edt_content = (EditText) findViewById(R.id.edt_content);
    }
    
    private void initData(){
    	
    }
    
    @Override
    protected void onRight(){
    	super.onRight();
    	Intent intent = new Intent();
    	// The text goes back under the "tag" extra and is not checked, so it may be empty.
    	intent.putExtra("tag", edt_content.getText().toString());
		setResult(FINISH_CODE, intent);
		finish();
    }
    

    public static void launchActivity(Activity act) {
		Intent intent = new Intent(act, DiyTagActivity.class);
		act.startActivityForResult(intent, REQUEST_CODE);
	}
}
