/*
 * Shows a paged list of invitation records with pull-to-refresh and pull-up loading. The page
 * field is the shared state: refresh resets it to 1, and load-more increments it before initData
 * sends it as index along with the stored login token. The success callback replaces the adapter's
 * rows on page 1 and appends them on later pages. It then turns further loading on or off
 * according to the size of the reply.
 */
package com.garlaro.mmfq;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.telsario.pzlibrary.utils.PreferenceUtil;
import com.telsario.pzlibrary.utils.ToolUtil;
import com.telsario.pzlibrary.widget.XListView;
import com.loopj.android.http.RequestParams;
import com.garlaro.Bean.InvateInfo;
import com.garlaro.adapter.InvateRecordAdapter;
import com.garlaro.request.GetInvateRecordRequest;

import java.util.List;

/**
 * 邀请记录界面
 *
 */
public class InvateRecordActivity extends BaseActivity{
	private Activity mActivity;
	private String token="";
	private XListView invateList;
	private int page=1;
	private InvateRecordAdapter mAdapter;
	private List<InvateInfo> invateDatas;
	//更新列表
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			invateList.stopLoadMore();
			invateList.stopRefresh();
			if (msg.what == 0) {
				// 获取当前时间
				invateList.setRefreshTime(ToolUtil.getCurrentTimeTransToYMDHM());
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_invate_record, true);
		mActivity = this;
		initView();
		initData();

	}

	private void initView() {
		setTitle("邀请记录");
		token = PreferenceUtil.getString(mActivity, "login_token");
		invateList = (XListView) findViewById(R.id.invateList);
		mAdapter = new InvateRecordAdapter(mActivity);
		invateList.setAdapter(mAdapter);
		invateList.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				page=1;
				mHandler.sendEmptyMessage(0);
				initData();

			}

			@Override
			public void onLoadMore() {
				page++;
				initData();
			}
		});
	}

	/**
	 * 获取数据
	 */
	private void initData() {
		// 显示进度条
		showLoading();
		GetInvateRecordRequest getInvateRecordRequest=new GetInvateRecordRequest();
		RequestParams params = new RequestParams();
		params.put("appToken", token);
		params.put("index", page);
		getInvateRecordRequest.getInvateRecord(params, new GetInvateRecordRequest.GetInvateRecordListener() {
			
			@Override
			public void success(int flag, List<InvateInfo> data) {
				cancelLoading();
				// 如果没报错
				if (flag == 0) {
					// 如果数据不为空
					if (data != null) {
						invateDatas=data;
					}
					if(page==1){
						mAdapter.setData(invateDatas);
					}else{
						mAdapter.addData(invateDatas);
					}
					// Ten rows count as a full page. For example, page 1 with 10 rows leaves
					// pull-up on, and page 2 with 4 rows appends them and turns it off.
					if(invateDatas == null || invateDatas.size()<10){
						// 关闭上拉加载
						invateList.setPullLoadEnable(false);
					}else{
						// 开启上拉加载
						invateList.setPullLoadEnable(true);
					}		
				}
				// 取消下拉刷新
				invateList.stopRefresh();
				// 取消上拉加载
				invateList.stopLoadMore();
			}

			@Override
			public void fail(int flag, String msg) {
				// 取消进度条
				cancelLoading();
				// After an error both animations are stopped and pull-up is disabled, so further
				// page requests wait until a refresh succeeds with a full page.
				ToolUtil.Toast(mActivity, msg);
				// 取消上拉加载
				invateList.stopLoadMore();
				// 取消下拉刷新
				invateList.stopRefresh();
				// 关闭上拉加载
				invateList.setPullLoadEnable(false);
			}
		});
		
	}
		
	
	public static void launchActivity(Activity act){
		Intent intent=new Intent(act,InvateRecordActivity.class);
		act.startActivity(intent);
	}
}
