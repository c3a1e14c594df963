/*
 * Validates phone numbers by pattern, and 18-character ID numbers in four checks run in order:
 * format, birth date, province code, then check digit. IDCardValidate returns an empty string when
 * every check passes; otherwise it returns the message of the first check that fails.
 */
package com.garlaro.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 手机号、身份证号校验
 */
public class CheckUtils {

	// 省级行政区代码（身份证前两位）
	private static final List<String> AREA_CODES = Arrays.asList("11", "12", "13", "14", "15",
			"21", "22", "23", "31", "32", "33", "34", "35", "36", "37", "41", "42", "43", "44",
			"45", "46", "50", "51", "52", "53", "54", "61", "62", "63", "64", "65", "71", "81",
			"82", "91");
	// 前17位的加权因子
	private static final int[] WI = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
	// 余数对应的校验码
	private static final String VAL_CODES = "10X98765432";

	/**
	 * 校验大陆手机号：1开头，第二位3-9，共11位
	 */
	public static boolean checkPhone(String phone) {
		// matches() must cover the whole string, so an 11-digit number such as 13812345678 passes,
		// while a 12-digit or "+86"-prefixed number fails.
		return phone != null && phone.matches("1[3-9]\\d{9}");
	}

	/**
	 * 校验18位身份证号，合法返回""，否则返回原因
	 */
	public static String IDCardValidate(String idStr) throws ParseException {
		// A lower-case x is accepted here and is upper-cased before the check-digit comparison.
		if (idStr == null || !idStr.matches("\\d{17}[\\dXx]")) {
			return "身份证号码应为18位，最后一位可以是X";
		}
		// 出生日期
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
		// Non-lenient parsing rejects dates such as 19990230 instead of rolling them over into
		// March.
		format.setLenient(false);
		Date birthday;
		try {
			// Characters 7 to 14 hold the birth date in yyyyMMdd form.
			birthday = format.parse(idStr.substring(6, 14));
		} catch (ParseException e) {
			return "身份证生日无效";
		}
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(birthday);
		if (calendar.get(Calendar.YEAR) < 1900 || birthday.after(new Date())) {
			return "身份证生日不在有效范围";
		}
		// 地区码
		if (!AREA_CODES.contains(idStr.substring(0, 2))) {
			return "身份证地区编码错误";
		}
		// 校验码
		int sum = 0;
		for (int i = 0; i < 17; i++) {
			// Each character minus '0' gives its digit. The 18th character is left out, so an X
			// never enters the sum.
			sum += (idStr.charAt(i) - '0') * WI[i];
		}
		// sum % 11 indexes VAL_CODES: remainder 0 expects '1', remainder 2 expects 'X', and
		// remainder 10 expects '2'.
		if (Character.toUpperCase(idStr.charAt(17)) != VAL_CODES.charAt(sum % 11)) {
			return "身份证校验码错误，不是合法的身份证号码";
		}
		return "";
	}
}
