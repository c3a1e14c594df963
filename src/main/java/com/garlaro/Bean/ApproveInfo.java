/*
 * Groups one approval result: a creditStatus object with per-source details, a credit object, and
 * three money amounts kept as text. Fields start null, and the accessors only store and return
 * them.
 */
package com.garlaro.Bean;

public class ApproveInfo {
	/**
	 * Public as well as exposed through accessors, so callers can read or replace it without
	 * setCreditStatus.
	 */
	public creditStatus creditStatus;
	private String realloanmoney;
	private String usedRealLoanMoney;
	private String availableMoney;
	private credit credit;
	public creditStatus getCreditStatus() {
		return creditStatus;
	}

	public void setCreditStatus(creditStatus creditStatus) {
		this.creditStatus = creditStatus;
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

	public credit getCredit() {
		return credit;
	}

	public void setCredit(credit credit) {
		this.credit = credit;
	}

}
