/*
 * Builds a post from text, chosen pictures, checked tags and a looked-up address, and uploads it.
 * Pictures arrive by broadcast from the album screen. The receiver compresses and saves each one
 * to a file. Server tags load when the screen opens, and custom tags come back as results from
 * DiyTagActivity. Tapping the location row asks the Baidu client for a single fix, and its
 * listener fills the address. The right title button checks the input, joins the checked tags and
 * sends everything as one multipart request; on success it broadcasts a refresh and closes.
 */
package com.garlaro.mmfq;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.telsario.pzlibrary.utils.BitmapUtil;
import com.telsario.pzlibrary.utils.PreferenceUtil;
import com.telsario.pzlibrary.utils.StringUtil;
import com.telsario.pzlibrary.utils.ToolUtil;
import com.loopj.android.http.RequestParams;
import com.garlaro.Bean.TagInfos;
import com.garlaro.adapter.PicAdapter;
import com.garlaro.adapter.TagsAdapter;
import com.garlaro.request.GetLablistRequest;
import com.garlaro.request.NormalUpLoadRequest;
import com.garlaro.utils.BroadcastComm;
import com.garlaro.utils.FileUtils;
import com.garlaro.widget.MyGridview;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

public class PostActivity extends BaseActivity implements View.OnClickListener ,AdapterView.OnItemClickListener{
	public static final String TAG = "PostActivity";
	private Activity mActivity;
	public LocationClient mLocationClient = null;
	public LocationListener myListener;
	private EditText edt_content;
	private String token;
	private RelativeLayout rl_location;
	private MyGridview picGridView;
	private MyGridview tagGridView;
	private MyGridview diyGridView;
	private TextView tv_adress;
	private PicAdapter mPicAdapter;
	private TagsAdapter mTagAdapter;
	private TagsAdapter mDiyTagAdapter;
	private String adress="";
	/**
	 * Replaced by the server's list in getTags, so it holds the same tag objects the tag grid
	 * shows; the three-tag limit and submission both read it.
	 */
	private List<TagInfos> tagInfoses = new ArrayList<TagInfos>();
	private List<TagInfos> diyTags = new ArrayList<TagInfos>();
	/**
	 * Rebuilt on every submit, with server tags first and custom tags after, so the joined label
	 * string follows that order.
	 */
	private List<TagInfos> allTags = new ArrayList<TagInfos>();
	private List<String> picpaths = new ArrayList<String>();
	/**
	 * Filled only by ShowChoosePicReceiver; it must hold at least one file before onRight will
	 * post.
	 */
	private List<File> picFiles = new ArrayList<File>();
	public static final String SHOW_PIC = "show_pic";
	private ShowChoosePicReceiver showChoosePicReceiver;
	private File[] files; 
	private HomeActivity.LocationCallBack callBack;
	/**
	 * Incremented on each postContent call, so the first attempt names the upload part
	 * postpic0.jpg, a retry postpic1.jpg, and so on.
	 */
	private int picIndex =0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_post, true);
		mActivity = this;
		// initView must run first, because initData attaches listeners to the views it looks up,
		// and getTags needs the token it reads.
		initView();
		initData();
		initLocation();
	}

	private void initView() {
		setTitle("发表内容");
		tvRight.setVisibility(View.VISIBLE);
		tvRight.setText("发表");
		token = PreferenceUtil.getString(mActivity, "login_token");
		edt_content= (EditText) findViewById(R.id.edt_content);
		rl_location= (RelativeLayout) findViewById(R.id.rl_location);
		picGridView= (MyGridview) findViewById(R.id.picGridView);
		tagGridView= (MyGridview) findViewById(R.id.tagGridView);
		diyGridView = (MyGridview) findViewById(R.id.diyGridView);
		tv_adress = (TextView) findViewById(R.id.tv_location);

		mPicAdapter = new PicAdapter(this,TAG);
		picGridView.setAdapter(mPicAdapter);
		mTagAdapter = new TagsAdapter(this,"net");
		tagGridView.setAdapter(mTagAdapter);
		mDiyTagAdapter = new TagsAdapter(this,"diy");
		diyGridView.setAdapter(mDiyTagAdapter);
		showChoosePicReceiver = new ShowChoosePicReceiver();
		// Pairs with the unregisterReceiver call in onDestroy.
		BroadcastComm.rigisterReceiver(this, SHOW_PIC, showChoosePicReceiver);
		
	}

	private void initData() {
		rl_location.setOnClickListener(this);
		picGridView.setOnItemClickListener(this);
		tagGridView.setOnItemClickListener(this);
		diyGridView.setOnItemClickListener(this);
		getTags();
		
	}

	private void getTags() {
		GetLablistRequest getLablistRequest = new GetLablistRequest();
		RequestParams params = new RequestParams();
		params.put("appToken", token);
		getLablistRequest.getLabel(params, new GetLablistRequest.GetLablistListener() {
			@Override
			public void success(int what, List<TagInfos> list) {
				// Only result code 0 updates the grid; any other code leaves the tag list as it
				// was, with no message.
				if (what == 0) {
					if (list != null) {
						tagInfoses=list;
						mTagAdapter.setData(list);
					}
				}
			}
			@Override
			public void fail(int code, String msg) {
				ToolUtil.Toast(mActivity, msg);
			}
		});
	}

	@Override
	protected void onRight() {
		boolean isFirstTag =true;
		StringBuffer label = new StringBuffer();
		allTags.clear();
		allTags.addAll(tagInfoses);
		allTags.addAll(diyTags);
		// Checks run in order: non-blank text first, then at least one picture, and only then are
		// tags joined.
		if (StringUtil.isNotBlank(edt_content.getText().toString())) {
			if (picFiles.size()>=1) {
				// Checked labels are joined with commas and no trailing comma; for example,
				// checked "a" and "c" give "a,c". If nothing is checked, the label is an empty
				// string.
				for (int i = 0; i < allTags.size(); i++) {
					if (allTags.get(i).isCheck()) {
						if (isFirstTag) {
							label.append(allTags.get(i).getLabel());
							isFirstTag=false;
						}else {
							label.append(","+allTags.get(i).getLabel());
						}
					}
				}
				try {
					postContent(edt_content.getText().toString(), picFiles, adress, label.toString());
				} catch (FileNotFoundException e) {
					e.printStackTrace();
					cancelLoading();
					ToolUtil.Toast(mActivity, "图片读取失败，请重新选择！");
				}
			}else {
				ToolUtil.Toast(mActivity, "请至少上传一张图片！");
			}
		}else {
			ToolUtil.Toast(mActivity, "内容不能为空！");
		}
	}

	private void postContent(String content, List<File> picFiles,
			String location, String label) throws FileNotFoundException {
		showLoading();
		NormalUpLoadRequest normalUpLoadRequest = new NormalUpLoadRequest();
		RequestParams params = new RequestParams();
		params.put("appToken", token);
		params.put("content", content);
		params.put("location", location);
		params.put("label", label);
		// Copies the list into an array, because the picture files are sent together under the one
		// key findPics.
		files = new File[picFiles.size()];
		for (int i = 0; i < picFiles.size(); i++) {
			files[i]=picFiles.get(i);
		}
	    params.put("findPics", files, "multipart/form-data", "postpic"+ picIndex++ +".jpg");
	    Log.e("findPics = ", files.length+"");
	    normalUpLoadRequest.upLoad("https://m.shop.example/appinterface/publish_find_record", params, new NormalUpLoadRequest.NormalUpLoadListener() {
			
			@Override
			public void success(int what, String json) {
				cancelLoading();
				ToolUtil.Toast(mActivity, "发表成功！");
				// Tells other screens to reload their discovery list before this one closes.
				BroadcastComm.sendBroadCast(mActivity, "refresh_discovery");
				finish();
				allTags.clear();
			}
			
			@Override
			public void fail(int code, String msg) {
				cancelLoading();
				ToolUtil.Toast(mActivity, msg);
			}
		});
	}

	public static void launchActivity(Activity act) {
		Intent intent = new Intent(act, PostActivity.class);
		act.startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.rl_location:
			if (mLocationClient != null) {
				showLoading();
				// An already running client is stopped and started again so that each tap asks for
				// a new single fix; onReceiveLocation dismisses the loading dialog.
				if (!mLocationClient.isStarted()) {
				}
				else {
					mLocationClient.stop();
				}
				mLocationClient.start();
			}
			break;
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	if (parent == picGridView) {
			// A position equal to the picture count is the cell after the last picture, and
			// tapping it opens the album picker.
			if (position == mPicAdapter.getData().size()) {
				AlbumsActivity.launchActivity(mActivity);
			}
		}else if (parent == tagGridView) {
			TagInfos tagInfo = mTagAdapter.getData().get(position);
			if (tagInfo.isCheck()) {
				tagInfo.setIsCheck(false);
			}else {
				// Unchecking is always allowed; checking is refused once three server tags are
				// checked, so with "a", "b" and "c" checked, tapping "d" only shows a toast.
				int count=0;
				for (TagInfos tag: tagInfoses) {
					if (tag.isCheck()) {
						count++;
					}
				}
				if (count<3) {
					tagInfo.setIsCheck(true);
				}else {
					ToolUtil.Toast(mActivity, "最多选择3个标签！");
				}
			}
			mTagAdapter.notifyDataSetChanged();
		}
		else if (parent == diyGridView) {
			// Same trailing-cell rule as the picture grid; custom tags have no limit on how many
			// can be checked.
			if (position == mDiyTagAdapter.getData().size()) {
				DiyTagActivity.launchActivity(mActivity);
			}else {
				TagInfos tagInfo = mDiyTagAdapter.getData().get(position);
				if (tagInfo.isCheck()) {
					tagInfo.setIsCheck(false);
				}else {
					tagInfo.setIsCheck(true);
				}
				mDiyTagAdapter.notifyDataSetChanged();
			}
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A null intent, as when the user backs out, is ignored.
		if (data!=null) {
			switch (requestCode) {
			case DiyTagActivity.REQUEST_CODE:
				switch (resultCode) {
				case DiyTagActivity.FINISH_CODE:   
					String diytag = data.getStringExtra("tag");
					TagInfos tagInfos = new TagInfos();
					tagInfos.setLabel(diytag);
					// A new custom tag starts checked, so it is sent on submit unless the user
					// unchecks it.
					tagInfos.setIsCheck(true);
					diyTags.add(tagInfos);//添加至diy标签
					mDiyTagAdapter.setData(diyTags);
					break;
				default:
					break;
				}
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	//百度地图
	 private void initLocation(){
	     mLocationClient = new LocationClient(getApplicationContext());
	     //声明LocationClient类
	     myListener = new LocationListener();
	     mLocationClient.registerLocationListener( myListener );    //注册监听函数
	     
	     LocationClientOption option = new LocationClientOption();
	     option.setOpenGps(true);           
	     option.setIsNeedAddress(true);         //返回的定位结果包含地址信息
	     option.setAddrType("all");
	     option.setCoorType("bd09ll");          //返回的定位结果是百度经纬度
	     option.setScanSpan(-1);            //只定位1次
	     option.disableCache(true);             //禁止启用缓存定位
	     mLocationClient.setLocOption(option);
		 // The client is only started from onClick, so here this normally logs rather than
		 // requesting.
		 if (mLocationClient != null && mLocationClient.isStarted()) {
			mLocationClient.requestLocation();
		 }else
			Log.d("LocSDK3", "locClient is null or not started");
	 }
	 
	// 定义定位监听类实现BDLocationListener   
	 public class LocationListener implements BDLocationListener { 
	
	    @Override   
	    public void onReceiveLocation(BDLocation location) {
		 // Dismissed first so that the spinner from onClick closes even when no location comes
		 // back.
		 cancelLoading();    
		 if (location != null) {
				 // The stored address is what postContent sends as location; a blank result still
				 // gets sent, and the row shows a prompt to tap again.
				 adress=location.getAddress().address;
					if (StringUtil.isBlank(adress)) {
						tv_adress.setText("获取位置失败，点击重新获取");
					}else {
						tv_adress.setText(adress);
					}
			}
		}
	    
	    public void onReceivePoi(BDLocation poiLocation) {   
	    	
	    }            
	}
	
	@Override
	protected void onDestroy() {
		if (mLocationClient != null) {
			mLocationClient.stop();
		} 
		if (showChoosePicReceiver != null) {
			unregisterReceiver(showChoosePicReceiver);
		}
		super.onDestroy();
	}
	
	private class ShowChoosePicReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			// Each broadcast replaces the whole previous selection rather than adding to it.
			picpaths.clear();
			picFiles.clear();
			if (intent.getSerializableExtra("pics")!=null) {
				picpaths = (List<String>) intent.getSerializableExtra("pics");
				mPicAdapter.setData(picpaths);
				Log.e("Get = ", picpaths.size()+"");
				for (int i=0;i< picpaths.size();i++) {
					// Files are named by their index in the list, so a later selection overwrites
					// the files of an earlier one.
					File filePic = FileUtils.saveBitmap(BitmapUtil.compressImage(picpaths.get(i)), "/postpic" + i + ".jpg");
					if (filePic!=null) {
						picFiles.add(filePic);
					}else {
						ToolUtil.Toast(mActivity, "选择照片格式错误！");
						// Clearing picpaths also ends the loop, because its size drops to 0, so no
						// later picture is processed after a failure.
						picFiles.clear();// 已保存的也不再上传
						picpaths.clear();
						mPicAdapter.setData(picpaths);
					}
				}
				Log.e("PIC = ", picFiles.size()+"");
			}
		}
		
	}
}
