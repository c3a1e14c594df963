package com.garlaro.mmfq;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioGroup;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.garlaro.app.MmfqApplication;
import com.garlaro.fragment.DiscoveryFragment;
import com.garlaro.fragment.HomeFragment;
import com.garlaro.fragment.MineFragment1;
import com.garlaro.fragment.ServiceFragment;

/**
 * 主页：首页 发现 服务 我的 四个tab
 */
public class HomeActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {
	private static final String[] TAGS = { HomeFragment.TAG, DiscoveryFragment.TAG, ServiceFragment.TAG,
			MineFragment1.TAG };
	/**
	 * TABS and TAGS share indexes, and newFragment must follow the same order.
	 */
	private static final int[] TABS = { R.id.rb_home, R.id.rb_discovery, R.id.rb_service, R.id.rb_mine };
	private FragmentManager fm;
	private Fragment current;
	private LocationCallBack callBack;
	private LocationClient mLocationClient;

	/** 定位城市回调 */
	public interface LocationCallBack {
		void callCity(String city);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);
		fm = getSupportFragmentManager();
		RadioGroup rg_tab = (RadioGroup) findViewById(R.id.rg_tab);
		rg_tab.setOnCheckedChangeListener(this);
		showTab(0);
		initLocation();
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		for (int i = 0; i < TABS.length; i++) {
			// A checked id not in TABS is ignored.
			if (TABS[i] == checkedId) {
				showTab(i);
			}
		}
	}

	private void showTab(int index) {
		FragmentTransaction ft = fm.beginTransaction();
		Fragment fragment = fm.findFragmentByTag(TAGS[index]);
		// The previous tab is hidden first. current is null only on the first call.
		if (current != null) {
			ft.hide(current);
		}
		if (fragment == null) {
			fragment = newFragment(index);
			ft.add(R.id.fl_home, fragment, TAGS[index]);
		} else {
			ft.show(fragment);
		}
		current = fragment;
		ft.commitAllowingStateLoss();
	}

	private Fragment newFragment(int index) {
		switch (index) {
		case 1:
			return new DiscoveryFragment();
		case 2:
			return new ServiceFragment();
		case 3:
			return new MineFragment1();
		default:
			return new HomeFragment();
		}
	}

	/**
	 * Only one callback is kept; a new one replaces the old. It receives only results that arrive
	 * after it is set.
	 */
	public void setLocationCallBack(LocationCallBack callBack) {
		this.callBack = callBack;
	}

	// 定位一次，得到所在城市
	private void initLocation() {
		mLocationClient = new LocationClient(getApplicationContext());
		mLocationClient.registerLocationListener(new BDLocationListener() {
			@Override
			public void onReceiveLocation(BDLocation location) {
				// Stopping on the first result makes this a single fix.
				mLocationClient.stop();
				// Only a non-empty city is stored and passed on. A failed fix leaves locationCity
				// unchanged.
				String city = location == null ? null : location.getAddress().city;
				if (city != null && !city.equals("")) {
					MmfqApplication.locationCity = city;
					if (callBack != null) {
						callBack.callCity(city);
					}
				}
			}
		});
		LocationClientOption option = new LocationClientOption();
		option.setIsNeedAddress(true);
		option.setScanSpan(-1);// 只定位1次
		mLocationClient.setLocOption(option);
		mLocationClient.start();
	}

	@Override
	protected void onDestroy() {
		mLocationClient.stop();// 定位未返回就关闭时不再回调
		super.onDestroy();
	}

	public static void launchActivity(Activity act) {
		Intent intent = new Intent(act, HomeActivity.class);
		act.startActivity(intent);
	}
}
