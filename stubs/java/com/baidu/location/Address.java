// 替身：代替百度定位 SDK 的 Address（注册表里没有百度定位 SDK）
package com.baidu.location;

public class Address {
	public final String address;
	public final String city;

	public Address(String address, String city) {
		this.address = address;
		this.city = city;
	}
}
