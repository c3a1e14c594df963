/*
 * Carries an approval result as plain strings: an overall credit status, one status string for
 * each of four sources (fast, zm, online retailers, bank statement), and three money amounts.
 * creditStatus holds nested objects for the same four sources, while here each source is a single
 * string. The accessors just store and return values.
 */
package com.garlaro.Bean;

import java.io.Serializable;

public  class  RecognizeInfo implements Serializable{
	/**
	 * None of these fields has an initializer, so each getter returns null until its matching
	 * setter runs.
	 */
	private String creditStatus;
	private String fastCredit;
	private String zmCredit;
	private String onlineRetailersCredit;
	private String bankStatementCredit;

	/**
	 * The amounts are text; callers must parse them before comparing or summing.
	 */
	private String realloanmoney;
	private String usedRealLoanMoney;
	private String availableMoney;

	public String getCreditStatus() {
		return creditStatus;
	}

	public void setCreditStatus(String creditStatus) {
		this.creditStatus = creditStatus;
	}

	public String getFastCredit() {
		return fastCredit;
	}

	public void setFastCredit(String fastCredit) {
		this.fastCredit = fastCredit;
	}

	public String getZmCredit() {
		return zmCredit;
	}

	public void setZmCredit(String zmCredit) {
		this.zmCredit = zmCredit;
	}

	public String getOnlineRetailersCredit() {
		return onlineRetailersCredit;
	}

	public void setOnlineRetailersCredit(String onlineRetailersCredit) {
		this.onlineRetailersCredit = onlineRetailersCredit;
	}

	public String getBankStatementCredit() {
		return bankStatementCredit;
	}

	public void setBankStatementCredit(String bankStatementCredit) {
		this.bankStatementCredit = bankStatementCredit;
	}

	public String getRealloanmoney() {
		return realloanmoney;
	}

	public void setRealloanmoney(String realloanmoney) {
		this.realloanmoney = realloanmoney;
	}

	public String getUsedRealLoanMoney() {
		return usedRealLoanMoney;
	}

	public void setUsedRealLoanMoney(String usedRealLoanMoney) {
		this.usedRealLoanMoney = usedRealLoanMoney;
	}

	public String getAvailableMoney() {
		return availableMoney;
	}

	public void setAvailableMoney(String availableMoney) {
		this.availableMoney = availableMoney;
	}
}
