package com.garlaro.mmfq;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telsario.pzlibrary.utils.ToolUtil;
import com.garlaro.app.MmfqApplication;
import com.garlaro.dialog.DataLoadingProgress;

/**
 * 
 * @description 基本activity用于公用Titlebar
 * 使用时在合适的地方调用setContentView(R.layout.xxxx,true);
 * 没有Titlebar时调用setContentView(R.layout.xxxx,false);
 */
public class BaseActivity  extends FragmentActivity {
	private DataLoadingProgress loading;
	private RelativeLayout mBaseLayout;
	protected ImageView ivBack,iv_share,iv_clear;
	protected TextView tvTitle,tvRight;
	protected EditText edt_search;
	private View titlebar;
	protected RelativeLayout rl_search,lyTitleBar;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
   		//保存Activity
		MmfqApplication.getInstance().addActivity(this);
		//注册退出广播，收到后关闭Activity
		exitReceiver = new ExitReceive();
		// Every screen registers for the exit broadcast, so one broadcast closes all open
		// activities. onDestroy unregisters the receiver.
		IntentFilter intentFilter = new IntentFilter(EXIT_ACTIVITY_BROADCAST);
		registerReceiver(exitReceiver, intentFilter);
	}
	public void setContentView(int layoutResID, boolean isTitleBar) {
		// Subclasses call this variant. It builds a new root holding the title bar and the given
		// layout, then sets that root as the content.
		mBaseLayout = new RelativeLayout(this);
		mBaseLayout.setBackgroundColor(getResources().getColor(R.color.gray));
		LayoutInflater inflater = 
				(LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// 通过LayoutInflater的inflate方法可以将布局过程转移到代码中完成
		titlebar = inflater.inflate(R.layout.titlebar, null);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				ToolUtil.dipTOpx(this,48));
		params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		if(isTitleBar){
			mBaseLayout.addView(titlebar, params);
		}
		// The title bar views are bound even when the bar is not added, so tvTitle, ivBack and
		// tvRight are set after either call.
		rl_search = (RelativeLayout) titlebar.findViewById(R.id.rl_search);
		lyTitleBar = (RelativeLayout) titlebar.findViewById(R.id.lyTitleBar);
		edt_search = (EditText) titlebar.findViewById(R.id.edt_search);
		iv_clear = (ImageView) titlebar.findViewById(R.id.iv_clear);
		ivBack = (ImageView) titlebar.findViewById(R.id.ivBack);
		iv_share = (ImageView) titlebar.findViewById(R.id.iv_share);
		ivBack.setOnClickListener(clicklistener);
		tvRight = (TextView) titlebar.findViewById(R.id.tvRight);
		tvRight.setOnClickListener(clicklistener);
		tvTitle = (TextView) titlebar.findViewById(R.id.tvTitle);
		titlebar.setVisibility(isTitleBar ? View.VISIBLE : View.GONE);
		RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		View contentView = inflater.inflate(layoutResID, null);
		// The content sits below lyTitleBar. When the bar is not added, there is no sibling to
		// match and the content starts at the top.
		params1.addRule(RelativeLayout.BELOW, R.id.lyTitleBar);
		mBaseLayout.addView(contentView, params1);
		setContentView(mBaseLayout);
	}
	/**
	 * Both setTitle overloads need setContentView(int, boolean) to have run first, since that is
	 * where tvTitle is bound.
	 */
	@Override
	public void setTitle(int resId) {
		tvTitle.setText(getResources().getString(resId));
	}
	
	public void setTitle(String title) {
		tvTitle.setText(title);
	}
	
	/**
	 * This runs when tvRight is tapped. Subclasses override it; by default it does nothing.
	 */
	protected void onRight() {
	}
	
	/******************************广播********************************/
	private ExitReceive exitReceiver;
	public static final String EXIT_ACTIVITY_BROADCAST = "exit_activity_broascast"; // 退出Activity的广播
	class ExitReceive extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			BaseActivity.this.finish();
		}
		
	}
	
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
	}
	private View.OnClickListener clicklistener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.ivBack:
				BaseActivity.this.finish();
				break;
			case R.id.tvRight:
				onRight();
				break;
				
			default:
				break;
			}
		}
	};
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (exitReceiver != null)
			unregisterReceiver(exitReceiver);
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	/**
	 * 显示加载框
	 */
	public void showLoading(){
		// There is one dialog per activity, created on first use. Calling again while it is
		// showing does nothing.
		if(loading == null){
			loading = new DataLoadingProgress(this);
		}
		if(!loading.isShowing()){
			loading.show();
		}
	}
	/**
	 * 关闭加载框
	 */
	public void cancelLoading(){
		// This does nothing if the dialog was never created or is already closed.
		if(loading != null && loading.isShowing()){
			loading.dismiss();
		}
	}
}
