/*
 * Holds the profile and account summary for one user: avatar, nickname, phone,
 * identity-verification flag, credit and balance figures, points, order counts by state, repayment
 * amount and day, and coupon count. Every field starts as an empty string, so a getter returns ""
 * instead of null for any value not yet set. No getter or setter converts, validates or derives
 * anything.
 */
package com.garlaro.Bean;

import java.io.Serializable;

public class UserInfo implements Serializable {
	private String sculpture_url = "";//头像
	private String nickname = "";
	private String telphone = "";
	/**
	 * Stored as a string rather than a boolean, so reading it as yes or no takes a text
	 * comparison.
	 */
	private String isIdentityAuth = "";//是否实名认证
	/**
	 * The amounts and counts from here down are text; parse them before any arithmetic, and expect
	 * "" when a value is unset.
	 */
	private String available_credit = "";//总可用额度
	private String account_total = "";//余额
	private String integral = "";//积分
	private String paid_number = "";//待还款
	private String completed_number = "";//已完成
	private String refund_number = "";//退款
	private String repayment_amount = "";//应还金额
	private String repayment_day = "";//应还日期
	private String coupon_numbner = "";//优惠券个数


	public String getSculpture_url() {
		return sculpture_url;
	}
	public void setSculpture_url(String sculpture_url) {
		this.sculpture_url = sculpture_url;
	}


	public String getTelphone() {
		return telphone;
	}
	public void setTelphone(String telphone) {
		this.telphone = telphone;
	}
	public String getIsIdentityAuth() {
		return isIdentityAuth;
	}
	public void setIsIdentityAuth(String isIdentityAuth) {
		this.isIdentityAuth = isIdentityAuth;
	}
	public String getAvailable_credit() {
		return available_credit;
	}
	public void setAvailable_credit(String available_credit) {
		this.available_credit = available_credit;
	}
	public String getAccount_total() {
		return account_total;
	}
	public void setAccount_total(String account_total) {
		this.account_total = account_total;
	}
	public String getIntegral() {
		return integral;
	}
	public void setIntegral(String integral) {
		this.integral = integral;
	}
	public String getPaid_number() {
		return paid_number;
	}
	public void setPaid_number(String paid_number) {
		this.paid_number = paid_number;
	}
	public String getCompleted_number() {
		return completed_number;
	}
	public void setCompleted_number(String completed_number) {
		this.completed_number = completed_number;
	}
	public String getRefund_number() {
		return refund_number;
	}
	public void setRefund_number(String refund_number) {
		this.refund_number = refund_number;
	}
	public String getRepayment_amount() {
		return repayment_amount;
	}
	public void setRepayment_amount(String repayment_amount) {
		this.repayment_amount = repayment_amount;
	}
	/**
	 * The accessors are not in field order; the nickname pair sits here, after repayment_amount.
	 */
	public String getNickname() {
		return nickname;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getRepayment_day() {
		return repayment_day;
	}

	public void setRepayment_day(String repayment_day) {
		this.repayment_day = repayment_day;
	}

	/**
	 * Returns the coupon count as text, not as an int.
	 */
	public String getCoupon_numbner() {
		return coupon_numbner;
	}

	public void setCoupon_numbner(String coupon_numbner) {
		this.coupon_numbner = coupon_numbner;
	}
}
