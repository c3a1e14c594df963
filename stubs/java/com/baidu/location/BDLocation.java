// 替身：代替百度定位 SDK 的 BDLocation（注册表里没有百度定位 SDK）
package com.baidu.location;

public class BDLocation {
	private final Address address;

	public BDLocation(Address address) {
		this.address = address;
	}

	public Address getAddress() {
		return address;
	}
}
