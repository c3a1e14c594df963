/*
 * Shows a scan result string, passed in by launchActivity under the "result" extra, in a single
 * TextView under the title "扫描结果".
 */
package com.garlaro.mmfq;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

/**
 * 扫描结果跳转页
 */
public class ScaleResultActivity extends BaseActivity{
	
	private TextView tv_result;
	private String result ="";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_scaleresult, true);
		initView();
		initData();
	}

	private void initView() {
		this.setTitle("扫描结果");
		tv_result = (TextView) findViewById(R.id.tv_result);
		// Overwrites the "" default and may be null when the extra is missing.
		result = getIntent().getStringExtra("result");
		tv_result.setText(result);
	}
	
	private void initData() {
		
	}
	
	public static void launchActivity(Activity act, String result) {
		Intent intent = new Intent(act, ScaleResultActivity.class);
		intent.putExtra("result", result);
		act.startActivity(intent);
	}

	
}
