/*
 * Shows the signed-in user's invitation screen. On creation it reads the stored login token, asks
 * the server for invitation info with it, and fills a text view and an image view from the reply.
 * The loading indicator is shown before the request and cancelled in both the success and fail
 * callbacks. The right title button opens the invitation record screen, and the two buttons only
 * show toasts.
 */
package com.garlaro.mmfq;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.telsario.pzlibrary.utils.PreferenceUtil;
import com.telsario.pzlibrary.utils.ToolUtil;
import com.loopj.android.http.RequestParams;
import com.garlaro.Bean.InvateInfo;
import com.garlaro.request.GetInvateRequest;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 我的邀请界面
 *
 */
public class InvateActivity extends BaseActivity implements View.OnClickListener{
	private Activity mActivity;
	private String token = "";
	private TextView tv_youbei;
	private ImageView iv_qrcode;
	private Button bt_yiyuan,bt_invate;
	private InvateInfo invateInfo;
	
	//Image加载器
	private ImageLoader imageLoader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_invate,true);
		mActivity=this;
		// initView must run first, because initData attaches listeners to the buttons it finds and
		// sends the token it reads.
		initView();
		initData();
	}
	private void initView(){
		setTitle("我的邀请");
		token = PreferenceUtil.getString(mActivity, "login_token");
		tvRight.setVisibility(View.VISIBLE);
		tvRight.setText("邀请记录");
		tv_youbei=(TextView)findViewById(R.id.tv_youbei);
		iv_qrcode=(ImageView)findViewById(R.id.iv_qrcode);
		bt_yiyuan=(Button)findViewById(R.id.bt_yiyuan);
		bt_invate=(Button)findViewById(R.id.bt_invate);
		// The loader is obtained here, before initData starts the request, because the success
		// callback uses it.
		imageLoader=ImageLoader.getInstance();
	}
	private void initData(){
		bt_yiyuan.setOnClickListener(this);
		bt_invate.setOnClickListener(this);
		getInvateData();
	}
	
	/**
	 * 获取邀请好友信息
	 */
	private void getInvateData() {
		// 显示进度条
		showLoading();
		GetInvateRequest getInvateRequest = new GetInvateRequest();
		RequestParams params = new RequestParams();
		params.put("appToken", token);
		getInvateRequest.getInvate(params, new GetInvateRequest.GetInvateListener() {
			
			@Override
			public void success(int flag, InvateInfo invateinfo) {
				cancelLoading();
				// 如果没报错
				if (flag == 0) {
					// 如果数据不为空
					if (invateinfo != null) {
						invateInfo = invateinfo;
						tv_youbei.setText(invateinfo.getAccount_total());
						// The invitation code value is passed to the loader as an image URI, so
						// the QR image is loaded from whatever address the server puts in that
						// field.
						imageLoader.displayImage(invateinfo.getMy_invitation_code(), iv_qrcode);
					}
				}
			}

			@Override
			public void fail(int flag, String msg) {
				// 取消进度条
				cancelLoading();
				ToolUtil.Toast(mActivity, msg);
			}
		});
	}
	@Override
	protected void onRight() {
		InvateRecordActivity.launchActivity(mActivity);
	}
	
	public static void launchActivity(Activity act){
		Intent intent=new Intent(act,InvateActivity.class);
		act.startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_yiyuan:
			ToolUtil.Toast(mActivity, "即将开放，敬请期待！");
			break;
		case R.id.bt_invate:
			ToolUtil.Toast(mActivity, "立即邀请");
			break;
		default:
			break;
		}
		
	}
}
