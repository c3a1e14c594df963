/*
 * Mutable public static strings, each starting empty, named after payment request fields. Any
 * class can set or read them, so they act as shared global state.
 */
package com.garlaro.wxapi;

public class Constants {
	public static String NONCESTR = "";
	public static String PREPAYID = "";
	public static String PACKAGE = "";
	public static String APPID = "";
	public static String PARTNERID = "";
	public static String SIGN = "";
	public static String TIMESTAMP = "";
	public static String AGENT = "";
	public static String OPENIDSTATUS = "";
	public static String SENDURL = "";
}
