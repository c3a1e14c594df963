/*
 * Shows the online retailer check step inside CreditActivity, whose creditStatus it reads through
 * a cast. initView maps the record's status to one of four panels: waiting, success, failed or in
 * progress. On success it animates the approved amount counting up from zero. A BUSINESS_REFRESH
 * broadcast runs initView again so the view follows status changes. Both buttons open
 * BussinessActivity.
 */
package com.garlaro.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garlaro.Bean.creditStatus;
import com.garlaro.mmfq.BussinessActivity;
import com.garlaro.mmfq.CreditActivity;
import com.garlaro.mmfq.R;
import com.garlaro.utils.BroadcastComm;
import com.nineoldandroids.animation.ValueAnimator;

public class BusinessFragment extends Fragment implements View.OnClickListener{
    public static final String BUSINESS_REFRESH = "business_refresh";
    /**
     * Defaults to "0" (waiting) when there is no retailer record; on a refresh with no record the
     * previous value stays.
     */
    public String checkStatus = "0";
    private creditStatus.onlineRetailersCredit onlineRetailersCredit;
    private View rootView;
    private Activity mActivity;
    private Button bt_next,bt_reApprove;
    private TextView tv_bussinestips,tv_getMoney,tv_failmsg;
    private LinearLayout ll_toApprove,ll_approving,ll_success,ll_approvfail;
    private BusinessApproveReceiver businessApproveReceiver;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = getActivity();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_bussiness_layout, null);
        initView();
        initListener();
        initData();
        businessApproveReceiver = new BusinessApproveReceiver();
        BroadcastComm.rigisterReceiver(mActivity,BUSINESS_REFRESH,businessApproveReceiver);
        return rootView;
    }

    private void initView() {
        // Read again on each call, so the receiver can refresh the view by calling this method.
        onlineRetailersCredit = ((CreditActivity)mActivity).creditStatus.getOnlineRetailersCredit();
        if(onlineRetailersCredit!= null){
            checkStatus =onlineRetailersCredit.getCreditStatus();
        }
        tv_bussinestips = ((TextView) rootView.findViewById(R.id.tv_bussinestips));
        ll_toApprove = ((LinearLayout) rootView.findViewById(R.id.ll_toApprove));
        bt_next = ((Button) rootView.findViewById(R.id.bt_next));
        ll_approving = ((LinearLayout) rootView.findViewById(R.id.ll_approving));
        ll_success = ((LinearLayout) rootView.findViewById(R.id.ll_success));
        tv_getMoney = ((TextView) rootView.findViewById(R.id.tv_getMoney));
        ll_approvfail = ((LinearLayout) rootView.findViewById(R.id.ll_approvfail));
        bt_reApprove = ((Button) rootView.findViewById(R.id.bt_reApprove));
        tv_failmsg = ((TextView) rootView.findViewById(R.id.tv_failmsg));

        // An empty status changes nothing, a value outside 0 to 3 matches no case, and a
        // non-numeric value makes parseInt throw.
        if(!checkStatus.equals("")){
            switch (Integer.parseInt(checkStatus)){
                case 0:
                    ll_toApprove.setVisibility(View.VISIBLE);
                    ll_approving.setVisibility(View.GONE);
                    ll_success.setVisibility(View.GONE);
                    ll_approvfail.setVisibility(View.GONE);
                    String tips = getResources().getString(R.string.fast_approve_tips);
                    // Puts the range "2000-5000" into the tips string's placeholder before HTML
                    // rendering.
                    String tipstext2 = String.format(tips, "2000-5000");
                    tv_bussinestips.setText(Html.fromHtml(tipstext2));
                    // The next button is only enabled once the fast credit status is something
                    // other than "0".
                    if(((CreditActivity)mActivity).creditStatus.getFastCredit().getCreditStatus().equals("0")){
                        bt_next.setEnabled(false);
                        bt_next.setSelected(true);
                    }else {
                        bt_next.setEnabled(true);
                        bt_next.setSelected(false);
                    }
                    break;
                case 1:
                    ll_success.setVisibility(View.VISIBLE);
                    ll_toApprove.setVisibility(View.GONE);
                    ll_approving.setVisibility(View.GONE);
                    ll_approvfail.setVisibility(View.GONE);
                    tv_bussinestips.setText("电商认证成功");
                    if(onlineRetailersCredit!= null){
                        // The amount string is parsed as a double and narrowed to float; for
                        // example "3000" counts up from 0 to 3000.0. A non-numeric amount throws
                        // NumberFormatException.
                        setIntChangeAnimation(0,(float) Double.parseDouble(onlineRetailersCredit.getCreditRealloanmoney()));
                    }
                    break;
                case 2:
                    ll_approvfail.setVisibility(View.VISIBLE);
                    ll_approving.setVisibility(View.GONE);
                    ll_success.setVisibility(View.GONE);
                    ll_toApprove.setVisibility(View.GONE);
                    if(onlineRetailersCredit!= null){
                        tv_failmsg.setText(onlineRetailersCredit.getRemark());
                    }else {
                        tv_failmsg.setText("");
                    }
                    tv_bussinestips.setText("电商认证失败");
                    break;
                case 3:
                    ll_approving.setVisibility(View.VISIBLE);
                    ll_toApprove.setVisibility(View.GONE);
                    ll_success.setVisibility(View.GONE);
                    ll_approvfail.setVisibility(View.GONE);
                    String tips2 = getResources().getString(R.string.fast_approve_tips);
                    String tipstext21 = String.format(tips2, "2000-5000");
                    tv_bussinestips.setText(Html.fromHtml(tipstext21));
                    break;

            }
        }

    }

    /**
     * Drives tv_getMoney from startValue to endValue; each frame writes the Float's text form, so
     * values look like "1523.4567" and the last frame reads like "3000.0".
     */
    public void setIntChangeAnimation(float startValue, float endValue) {
        ValueAnimator animator = ValueAnimator.ofFloat(startValue, endValue); //属性动画类ValueAnimator

        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                tv_getMoney.setText(""+(Float) valueAnimator.getAnimatedValue());
            }
        });

        // Two seconds from start to end.
        animator.setDuration(2000); //设置动画时间
        animator.start();
    }
    private void initListener() {
        bt_next.setOnClickListener(this);
        bt_reApprove.setOnClickListener(this);


    }

    private void initData() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(businessApproveReceiver != null){
            // Undoes the registration from onCreateView through the same host activity.
            mActivity.unregisterReceiver(businessApproveReceiver);
        }
    }

    @Override
    public void onClick(View v) {
        // Both buttons fall through to the same launch, whether it is a first attempt or a retry
        // after failure.
        switch (v.getId()){
            case R.id.bt_next:
            case R.id.bt_reApprove:
               BussinessActivity.launchActivity(mActivity);
                break;
        }
    }
    public class BusinessApproveReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Redraws the panels from the activity's current creditStatus; a success status starts
            // the count-up animation again.
            initView();
        }
    }
}
