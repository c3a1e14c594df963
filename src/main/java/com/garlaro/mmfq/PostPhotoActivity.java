/*
 * Shows the user's own posts as a paged list with pull-to-refresh and load-more. The page field
 * tracks the last page asked for. A refresh resets it to 1 and replaces the list, while load-more
 * increments it and appends. A reply with fewer than ten items turns load-more off. A failed load
 * steps the page back so the same page is requested again next time.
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
import com.garlaro.Bean.Discovery;
import com.garlaro.adapter.DiscoveryAdapter;
import com.garlaro.request.GetDiscoveryDataRequest;

import java.util.List;

public class PostPhotoActivity extends BaseActivity {
	public static final String TAG = "PostPhotoActivity";
	private Activity mActivity;
	private XListView mListview;
	private DiscoveryAdapter mAdapter;
	private int page = 1;
	private List<Discovery> lists;
	/**
	 * onRefresh sends this right after starting the page-1 request, so the refresh time is stamped
	 * without waiting for the reply.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			mListview.stopLoadMore();
			mListview.stopRefresh();
			if (msg.what == 0) {
				mListview.setRefreshTime(ToolUtil.getCurrentTimeTransToYMDHM());
			}
		};
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_postphoto, true);
		mActivity = this;
		
		initView();
		initData(page);
	}

	private void initView() {
		setTitle("我的照片");
		mAdapter = new DiscoveryAdapter(mActivity,"PostPhotoActivity");
		mListview = (XListView) findViewById(R.id.listview);
		mListview.setAdapter(mAdapter);

		mListview.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				page = 1;
				// 下拉刷新
				initData(page);
				mHandler.sendEmptyMessage(0);
			}

			@Override
			public void onLoadMore() {
				// 上拉加载更多
				page++;
				initData(page);
			}
		});
	}
	
	private void initData(final int index){
		GetDiscoveryDataRequest getDiscoveryDataRequest = new GetDiscoveryDataRequest();
		RequestParams params = new RequestParams();
		params.put("index", index);
		params.put("appToken", PreferenceUtil.getString(mActivity, "login_token"));
		getDiscoveryDataRequest.getDiscoveryData("https://m.shop.example/appinterface/query_my_find_record", params, new GetDiscoveryDataRequest.GetDiscoveryDataListener() {
			@Override
			public void success(List<Discovery> list) {
				if (list!=null) {
					lists =list;
					// Reads the page field, not index, so a refresh that resets page to 1 while an
					// older request is still pending makes that older reply replace the list.
					if (page == 1) {
						mAdapter.setData(lists);
					} else {
						mAdapter.addData(lists);
					}
					// A page of fewer than ten items is taken as the last one, so load-more is
					// disabled.
					if (list.size() < 10) {
						mListview.setPullLoadEnable(false);
					} else {
						mListview.setPullLoadEnable(true);
					}
				}
				mListview.stopLoadMore();
				mListview.stopRefresh();
			}
			@Override
			public void fail(int code, String msg) {
				// Loading page 3 fails: page becomes 2, so the next load-more asks for page 3
				// again. If page 1 fails, page stays at 1.
				page = Math.max(1, index - 1);// 没加载到的页下次重新加载
				mListview.stopLoadMore();
				mListview.stopRefresh();
			}
		});
	}
	
	public static void launchActivity(Activity act) {
		Intent intent = new Intent(act, PostPhotoActivity.class);
		act.startActivity(intent);
	}
}
