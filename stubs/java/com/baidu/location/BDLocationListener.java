// 替身：代替百度定位 SDK 的 BDLocationListener（注册表里没有百度定位 SDK）
package com.baidu.location;

public interface BDLocationListener {
	void onReceiveLocation(BDLocation location);
}
