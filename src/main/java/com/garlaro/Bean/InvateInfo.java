/*
 * Holds invitation data: an account total, the user's own invitation code, one invitee's nickname
 * and phone, and a get_YB_number value. Every field starts as an empty string, so a getter returns
 * "" rather than null before its setter runs.
 */
package com.garlaro.Bean;

import java.io.Serializable;

public class InvateInfo implements Serializable{
	private String account_total = "";//总额
	private String my_invitation_code = "";//我的邀请码
	private String invitee_name = "";//被邀请人昵称
	private String invitee_telphone = "";//被邀请人电话
	/**
	 * Kept as text like the total, so any numeric use must parse it first.
	 */
	private String get_YB_number = "";

	public String getAccount_total() {
		return account_total;
	}

	public void setAccount_total(String account_total) {
		this.account_total = account_total;
	}

	public String getMy_invitation_code() {
		return my_invitation_code;
	}

	public void setMy_invitation_code(String my_invitation_code) {
		this.my_invitation_code = my_invitation_code;
	}

	public String getInvitee_name() {
		return invitee_name;
	}

	public void setInvitee_name(String invitee_name) {
		this.invitee_name = invitee_name;
	}

	public String getInvitee_telphone() {
		return invitee_telphone;
	}

	public void setInvitee_telphone(String invitee_telphone) {
		this.invitee_telphone = invitee_telphone;
	}

	public String getGet_YB_number() {
		return get_YB_number;
	}

	public void setGet_YB_number(String get_YB_number) {
		this.get_YB_number = get_YB_number;
	}
}
