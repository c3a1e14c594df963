/*
 * Shows why a real-name check was rejected, using the reason extra that launchActivity sets, and
 * lets the user start a new submission. The upload button opens RealNameActivity without a credit
 * extra and leaves this screen on the back stack.
 */
package com.garlaro.mmfq;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

/**
 * 实名认证界面-失败重新提交
 *
 */
public class RealNameFailActivity extends BaseActivity implements OnClickListener{

	private Button bt_upload;
    private TextView tv_failmsg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_real_name_fail,true);

		initView();
		initData();
	}

	private void initView() {
		
		setTitle("实名认证");
		bt_upload = (Button)findViewById(R.id.bt_upload);
        tv_failmsg = (TextView)findViewById(R.id.tv_failmsg);
        String failmsg = getIntent().getStringExtra("reason");
        tv_failmsg.setText("未通过原因："+failmsg);
	}

	private void initData() {
		bt_upload.setOnClickListener(this);
	}

    public static void launchActivity(Activity act, String text){
        Intent intent = new Intent(act, RealNameFailActivity.class);
        intent.putExtra("reason", text);
        act.startActivity(intent);
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_upload:
            // Without a source extra, a successful resubmission broadcasts success and finishes
            // instead of opening the credit page.
            RealNameActivity.launchActivity(this);
			break;

		default:
			break;
		}
	}

}
