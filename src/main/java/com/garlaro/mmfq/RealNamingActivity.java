/*
 * Shows a fixed "verification in progress" page with only a title; launchActivity starts it with
 * no extras, and initData sets nothing.
 */
package com.garlaro.mmfq;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * 实名认证界面-正在认证中
 *
 */
public class RealNamingActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_real_nameing,true);

        initView();
        initData();
    }

    private void initView() {
        setTitle("实名认证");
    }

    private void initData() {

    }

    public static void launchActivity(Activity act){
        Intent intent = new Intent(act, RealNamingActivity.class);
        act.startActivity(intent);
    }

}
