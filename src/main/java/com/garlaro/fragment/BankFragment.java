/*
 * Shows the bank statement check step inside CreditActivity, which must host it because initView
 * casts the activity to read creditStatus. initView reads the bank record's status and shows the
 * fail, waiting or in-progress panel. A broadcast on BANKAPPROVE_REFRESH runs initView again, so
 * the panels follow status changes. Both buttons open BankActivity.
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
import com.garlaro.mmfq.BankActivity;
import com.garlaro.mmfq.CreditActivity;
import com.garlaro.mmfq.R;
import com.garlaro.utils.BroadcastComm;

public class BankFragment extends Fragment implements View.OnClickListener{
    /**
     * Stays "0" (waiting) when there is no bank record; on a refresh with no record it keeps
     * whatever value it last had.
     */
    public String checkStatus = "0";
    /**
     * Broadcast action that makes the fragment re-read its status; it is registered through
     * BroadcastComm in onCreateView.
     */
    public static final String BANKAPPROVE_REFRESH = "bankapprove_refresh";
    private View rootView;
    private Activity mActivity;
    private TextView tv_bankStatus,tv_failmsg;
    private Button bt_next,bt_reApprove;
    private LinearLayout ll_approving,ll_toApprove,ll_approvfail;
    private BankApproveReceiver bankApproveReceiver;

    private creditStatus.bankStatementCredit bankStatementCredit;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cached so that the casts, receiver calls and BankActivity launch can use the host
        // activity.
        mActivity = getActivity();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_more_limit_new, null);
        initView();
        initListener();
        initData();
        // Registered after the first initView, so a broadcast always finds rootView already
        // inflated.
        bankApproveReceiver = new BankApproveReceiver();
        BroadcastComm.rigisterReceiver(mActivity,BANKAPPROVE_REFRESH,bankApproveReceiver);
        return rootView;
    }

    private void initView() {
        // Re-read on every call, which lets the receiver reuse this method to refresh; the views
        // are looked up again each time as well.
        bankStatementCredit = ((CreditActivity)mActivity).creditStatus.getBankStatementCredit();
        if(bankStatementCredit!= null){
            checkStatus =bankStatementCredit.getCreditStatus();
        }
        tv_bankStatus = ((TextView) rootView.findViewById(R.id.tv_bankStatus));
        ll_toApprove = ((LinearLayout) rootView.findViewById(R.id.ll_toApprove));
        bt_next = ((Button) rootView.findViewById(R.id.bt_next));
        ll_approving = ((LinearLayout) rootView.findViewById(R.id.ll_approving));
        ll_approvfail = ((LinearLayout) rootView.findViewById(R.id.ll_approvfail));
        bt_reApprove = ((Button) rootView.findViewById(R.id.bt_reApprove));
        tv_failmsg = ((TextView) rootView.findViewById(R.id.tv_failmsg));
        // An empty status skips the switch and leaves the panels as they are. A status with no
        // case, such as 1, also changes nothing, and a non-numeric status makes parseInt throw.
        if(!checkStatus.equals("")){
            switch (Integer.parseInt(checkStatus)){
                case 2:
                    ll_approvfail.setVisibility(View.VISIBLE);
                    ll_approving.setVisibility(View.GONE);
                    ll_toApprove.setVisibility(View.GONE);
                    if(bankStatementCredit!= null){
                        tv_failmsg.setText(bankStatementCredit.getRemark());
                    }else {
                        tv_failmsg.setText("");
                    }
                    tv_bankStatus.setText("授权失败");
                    break;
                case 0://待认证
                    ll_toApprove.setVisibility(View.VISIBLE);
                    ll_approving.setVisibility(View.GONE);
                    ll_approvfail.setVisibility(View.GONE);
                    // While the fast credit status is "0", the next button is disabled and shown
                    // selected; any other fast credit status enables it.
                    if(((CreditActivity)mActivity).creditStatus.getFastCredit().getCreditStatus().equals("0")){
                        bt_next.setEnabled(false);
                        bt_next.setSelected(true);
                    }else {
                        bt_next.setEnabled(true);
                        bt_next.setSelected(false);
                    }
                    String tips = getResources().getString(R.string.fast_approve_tips);
                    // Puts "30000" into the tips string's placeholder, and Html.fromHtml renders
                    // any markup in the string.
                    String tipstext = String.format(tips, "30000");
                    tv_bankStatus.setText(Html.fromHtml(tipstext));
                    break;
                case 3://正在认证
                    ll_approving.setVisibility(View.VISIBLE);
                    ll_toApprove.setVisibility(View.GONE);
                    ll_approvfail.setVisibility(View.GONE);
                    String tips2 = getResources().getString(R.string.fast_approve_tips);
                    String tipstext2 = String.format(tips2, "30000");
                    tv_bankStatus.setText(Html.fromHtml(tipstext2));
                    break;
            }
        }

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
        if(bankApproveReceiver != null){
            // Undoes the registration from onCreateView through the same host activity.
            mActivity.unregisterReceiver(bankApproveReceiver);
        }
    }

    @Override
    public void onClick(View v) {
        // The retry and first-time buttons fall through to the same launch.
        switch (v.getId()){
            case R.id.bt_next:
            case R.id.bt_reApprove:
                BankActivity.launchActivity(mActivity);
                break;
        }
    }
    public class BankApproveReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Re-reads the status from the activity and redraws the panels.
            initView();
        }
    }
}
