package com.garlaro.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class CheckUtilsTest {

	@Test
	public void phoneMustBeElevenDigitMainlandMobile() throws Exception {
		assertTrue(CheckUtils.checkPhone("13800138000"));
		// Prefixes 13 and 19 pass, 12 fails; exactly 11 digits are required.
		assertTrue(CheckUtils.checkPhone("19912345678"));
		assertFalse(CheckUtils.checkPhone("12800138000"));
		assertFalse(CheckUtils.checkPhone("1380013800"));
		assertFalse(CheckUtils.checkPhone("138001380001"));
		assertFalse(CheckUtils.checkPhone("1380013800a"));
		assertFalse(CheckUtils.checkPhone(""));
	}

	@Test
	public void validIdCardGivesEmptyReason() throws Exception {
		assertEquals("", CheckUtils.IDCardValidate("11010519491231002X"));
		// A lowercase x check digit is accepted like X.
		assertEquals("", CheckUtils.IDCardValidate("11010519491231002x"));
	}

	@Test
	public void invalidIdCardGivesItsReason() throws Exception {
		// 校验码应为X
		assertEquals("身份证校验码错误，不是合法的身份证号码", CheckUtils.IDCardValidate("110105194912310021"));
		// 2月30日（校验码正确）
		assertEquals("身份证生日无效", CheckUtils.IDCardValidate("110101199002300014"));
		// 99开头的地区不存在（校验码正确）
		assertEquals("身份证地区编码错误", CheckUtils.IDCardValidate("990101199003071237"));
		// The same message is given for 17 or 19 characters and for an X anywhere but last.
		String length = "身份证号码应为18位，最后一位可以是X";
		assertEquals(length, CheckUtils.IDCardValidate("11010519491231002"));
		assertEquals(length, CheckUtils.IDCardValidate("11010519491231002X1"));
		assertEquals(length, CheckUtils.IDCardValidate("1101051949123100X2"));
	}

	@Test
	public void cityNameGivesPinyinAndFirstLetter() throws Exception {
		CharacterParser parser = CharacterParser.getInstance();
		assertEquals("beijing", parser.getPinYinSpelling("北京"));
		assertEquals("guangzhou", parser.getPinYinSpelling("广州"));
		assertEquals("B", PinyinUtils.getFirstLetter(parser.getPinYinSpelling("北京")));
		assertEquals("S", PinyinUtils.getFirstLetter(parser.getPinYinSpelling("上海")));
		// Text whose pinyin starts with no letter, or is empty, gives "#".
		assertEquals("#", PinyinUtils.getFirstLetter(parser.getPinYinSpelling("123")));
		assertEquals("#", PinyinUtils.getFirstLetter(""));
		// HomeFragment按此拼音排序
		assertTrue(parser.getPinYinSpelling("广州").compareTo(parser.getPinYinSpelling("上海")) < 0);
		assertTrue(parser.getPinYinSpelling("上海").compareTo(parser.getPinYinSpelling("深圳")) < 0);
	}
}
