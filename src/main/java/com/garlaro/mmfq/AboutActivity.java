package com.garlaro.mmfq;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * 
 * @description 关于页面
 */
public class AboutActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Passing true puts the shared title bar above the layout, so setTitle in initView has a
		// title view to write to.
		setContentView(R.layout.activity_about,true);
		initView();
		initData();
	}
	private void initView(){
		setTitle("关于示例金融");
	}
	private void initData(){
		
	}
	public static void launchActivity(Activity act) {
		Intent intent = new Intent(act, AboutActivity.class);
		act.startActivity(intent);
	}
}
