/*
 * Holds one coupon's name, validity time, description and amount, all as text, behind plain
 * getters and setters that check nothing.
 */
package com.garlaro.Bean;

import java.io.Serializable;

public class CouponInfo implements Serializable{
	/**
	 * No initializers here, so each field is null until its setter runs, and the amount must be
	 * parsed before any arithmetic.
	 */
	private String coupon_name;
	private String validity_time;
	private String coupon_describe;
	private String coupon_amount;

	public String getCoupon_name() {
		return coupon_name;
	}
	public void setCoupon_name(String coupon_name) {
		this.coupon_name = coupon_name;
	}
	public String getValidity_time() {
		return validity_time;
	}
	public void setValidity_time(String validity_time) {
		this.validity_time = validity_time;
	}
	public String getCoupon_describe() {
		return coupon_describe;
	}
	public void setCoupon_describe(String coupon_describe) {
		this.coupon_describe = coupon_describe;
	}
	public String getCoupon_amount() {
		return coupon_amount;
	}
	public void setCoupon_amount(String coupon_amount) {
		this.coupon_amount = coupon_amount;
	}
}
