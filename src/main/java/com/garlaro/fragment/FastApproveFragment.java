/*
 * Shows the fast credit check status that the host CreditActivity holds, using one of four panels
 * chosen by checkStatus (0 to 3). initView copies the status strings from the host and switches
 * the panels. In state 1 it animates the approved amount counting up. nextApprove turns the three
 * sub-statuses into static pass flags, on every resume and before SchoolActivity opens. A
 * FAST_APPROVE_REFRESH broadcast re-runs initView so the panels follow the host's current data.
 */
package com.garlaro.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garlaro.Bean.creditStatus;
import com.garlaro.mmfq.CreditActivity;
import com.garlaro.mmfq.R;
import com.garlaro.mmfq.SchoolActivity;
import com.garlaro.utils.BroadcastComm;
import com.nineoldandroids.animation.ValueAnimator;

public class FastApproveFragment extends Fragment implements View.OnClickListener {
	private Activity mActivity;
	private View rootView;
	private TextView tv_fastapproveStatus;
	/**
	 * Broadcast action that makes the fragment re-read the status from the host activity and
	 * redraw.
	 */
	public static final String FAST_APPROVE_REFRESH="fast_apprvoe_refresh";

	private FastRefreshReceiver fastRefreshReceiver;
	private Button bt_next,bt_reApprove;
	private LinearLayout ll_toApprove;
	private LinearLayout ll_approving;
	private LinearLayout ll_success;
	private LinearLayout ll_approvfail;
	/**
	 * 认证状态
	 */
	public String checkStatus="0";
	/**
	 * Static, so the values are shared by every instance and readable by other classes; only
	 * nextApprove writes them.
	 */
	public static boolean isSchollSuccess=false;
	public static boolean isContactsSuccess=false;
	private TextView tv_getMoney;
	public static boolean isVideoSuccess=false;
	/**
	 * These stay "0" until initView copies values from fastCredit; they keep "0" when the host has
	 * no fast credit data.
	 */
	public String schoolCreditStatus="0";
	public String relationCreditStatus="0";
	public String videoCreditStatus="0";
	private TextView tv_failmsg;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_fast_approve_new, null);
		initView();
		initListener();
		initData();
		// Kept across view recreation, so the receiver is registered only once.
		if (fastRefreshReceiver == null) {// 视图重建时不重复注册
			fastRefreshReceiver = new FastRefreshReceiver();
			BroadcastComm.rigisterReceiver(mActivity, FAST_APPROVE_REFRESH, fastRefreshReceiver);
		}
		return rootView;
	}
	private creditStatus.fastCredit fastCredit;
	private ImageView iv_approving;
    /**
     * 初始化view视图
     */
	private void initView() {
		// The host must be a CreditActivity; its data is read again on each call, so a broadcast
		// picks up changes.
		fastCredit = ((CreditActivity)mActivity).creditStatus.getFastCredit();
		if(fastCredit!=null){
			checkStatus = fastCredit.getCreditStatus();
			schoolCreditStatus = fastCredit.getSchoolCreditStatus();
			relationCreditStatus = fastCredit.getRelationCreditStatus();
			videoCreditStatus = fastCredit.getVideoCreditStatus();
		}
		iv_approving = (ImageView) rootView.findViewById(R.id.iv_approving);
		tv_fastapproveStatus=(TextView) rootView.findViewById(R.id.tv_fastapproveStatus);
		ll_toApprove = (LinearLayout) rootView.findViewById(R.id.ll_toApprove);
		bt_next = (Button) rootView.findViewById(R.id.bt_next);
		ll_approving=(LinearLayout) rootView.findViewById(R.id.ll_approving);
		ll_success=(LinearLayout) rootView.findViewById(R.id.ll_success);
		tv_getMoney=(TextView) rootView.findViewById(R.id.tv_getMoney);
		ll_approvfail=(LinearLayout) rootView.findViewById(R.id.ll_approvfail);
		bt_reApprove = (Button) rootView.findViewById(R.id.bt_reApprove);
		tv_failmsg=(TextView) rootView.findViewById(R.id.tv_failmsg);
		//0待认证，1认证通过，2认证失败，3认证中
		if(!checkStatus.equals("")){
			// A status of 4 or more matches no case and leaves the panels as they were.
			switch (Integer.parseInt(checkStatus)) {
			case 0:
				ll_toApprove.setVisibility(View.VISIBLE);
				ll_approving.setVisibility(View.GONE);
				ll_success.setVisibility(View.GONE);
				ll_approvfail.setVisibility(View.GONE);
				iv_approving.setImageResource(R.mipmap.ic_fast);
				String msg=getResources().getString(R.string.fast_approve_tips);
				// Fills the placeholder in the tips string with a range, and Html.fromHtml renders
				// its markup.
				msg=String.format(msg, "6000-10000");
				tv_fastapproveStatus.setText(Html.fromHtml(msg));
				break;
			case 1:
				ll_success.setVisibility(View.VISIBLE);
				ll_toApprove.setVisibility(View.GONE);
				ll_approving.setVisibility(View.GONE);
				ll_approvfail.setVisibility(View.GONE);
				iv_approving.setImageResource(R.mipmap.ic_fast);
				tv_fastapproveStatus.setText("极速认证成功");
				if(fastCredit!=null){
				// Counts up from zero to the parsed loan amount; "8000", for example, runs from
				// 0.0 to 8000.0.
				setIntChangeAnimation(0.0f, (float) Double.parseDouble(fastCredit.getCreditRealloanmoney()));
				}
				break;
			case 2:
				ll_approvfail.setVisibility(View.VISIBLE);
				ll_approving.setVisibility(View.GONE);
				ll_success.setVisibility(View.GONE);
				ll_toApprove.setVisibility(View.GONE);
				iv_approving.setImageResource(R.mipmap.ic_fast_fail);
				if(fastCredit!=null){
					// The remark is shown as the reason for failure; with no data the text is
					// cleared.
					tv_failmsg.setText(fastCredit.getRemark());
				}else{
					tv_failmsg.setText("");
				}
				tv_fastapproveStatus.setText("极速认证失败");
				break;
			case 3:
				ll_approving.setVisibility(View.VISIBLE);
				ll_toApprove.setVisibility(View.GONE);
				ll_success.setVisibility(View.GONE);
				ll_approvfail.setVisibility(View.GONE);
				iv_approving.setImageResource(R.mipmap.ic_fast);
				String msg1=getResources().getString(R.string.fast_approve_tips);
				msg1=String.format(msg1, "6000-10000");
				tv_fastapproveStatus.setText(Html.fromHtml(msg1));
				break;
			}
		}
	}
	private void setRightPic(TextView textView,boolean isSuccess){
		//认证成功
		if(isSuccess){
			// setCompoundDrawables shows nothing without bounds, so they are set to the drawable's
			// minimum size.
			Drawable xingdrawable=getResources().getDrawable(R.mipmap.icon_approve_success);
			xingdrawable.setBounds(0, 0, xingdrawable.getMinimumWidth(), xingdrawable.getMinimumHeight());
			textView.setCompoundDrawables(null, null, xingdrawable, null);
		}else{
			Drawable xingdrawable=getResources().getDrawable(R.mipmap.icon_approve_fail);
			xingdrawable.setBounds(0, 0, xingdrawable.getMinimumWidth(), xingdrawable.getMinimumHeight());
			textView.setCompoundDrawables(null, null, xingdrawable, null);
		}
	}
	/**
	 * 数字滚动动画
	 * 
	 * @param start
	 * @param end
	 */
	public void setIntChangeAnimation(float start, float end) {
		// Each frame writes the float as text, so values such as 4123.57 appear while it runs.
		ValueAnimator animator = ValueAnimator.ofFloat(start, end);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

			@Override
			public void onAnimationUpdate(ValueAnimator valueAnimator) {
				tv_getMoney
						.setText((Float) valueAnimator.getAnimatedValue() + "");
			}
		});
		// The count-up lasts 2000 ms.
		animator.setDuration(2000);
		animator.start();
	}

	private void initListener() {
		bt_next.setOnClickListener(this);
		bt_reApprove.setOnClickListener(this);
	}

	private void initData() {

	}

	@Override
	public void onResume() {
		super.onResume();
		// Flags are recomputed on every resume, so they follow the latest sub-statuses copied in
		// by initView.
		nextApprove();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if(fastRefreshReceiver!=null){
			// Unregistered on the same activity that it was registered with in onCreateView.
			mActivity.unregisterReceiver(fastRefreshReceiver);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		/** 认证下一步 **/
		case R.id.bt_reApprove:
		// Both buttons refresh the flags and then open SchoolActivity.
		case R.id.bt_next:
			nextApprove();
			SchoolActivity.launchActivity(mActivity);
			break;
		}
	}
	/**
	 * 根据各项认证状态（1或3）更新通过标志
	 */
	private void nextApprove(){
		// Status "1" (passed) or "3" (in progress) both count as passed; "0" or "2" gives false.
		if(schoolCreditStatus.equals("1")||schoolCreditStatus.equals("3")){
			isSchollSuccess=true;
		}else{
			isSchollSuccess=false;
		}
		if(relationCreditStatus.equals("1")||relationCreditStatus.equals("3")){
			isContactsSuccess=true;
		}else{
			isContactsSuccess=false;
		}
		if(videoCreditStatus.equals("1")||videoCreditStatus.equals("3")){
			isVideoSuccess=true;
		}else{
			isVideoSuccess=false;
		}
		
	}
	public class FastRefreshReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			// Only the view is redrawn here; the flags change at the next resume or button press.
			initView();
		}
		
	}
}
