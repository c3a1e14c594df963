/*
 * Describes one city for selection and, through getValues, turns its fields into an Android
 * ContentValues for a database write.
 */
package com.garlaro.Bean;

import android.content.ContentValues;

import java.io.Serializable;

public class citySelect implements Serializable {
	//城市ID
	public String cityId = "";
	//城市名
	public String cityName = "";
	//城市简称
	public String cityInitials = "";
	//是否是热门城市
	public String isHotCity = "";
	//城市拼音
	public String pinyin = "";
	/**
	 * Starts at 0 until set; getValues writes it under the key "visitTime" rather than "time".
	 */
	public long time = 0;
	//城市名首字符
	public char firstLetter;


	public char getFirstLetter() {
		return firstLetter;
	}

	public void setFirstLetter(char firstLetter) {
		this.firstLetter = firstLetter;
	}

	public String getCityId() {
		return cityId;
	}

	public void setCityId(String cityId) {
		this.cityId = cityId;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public String getCityInitials() {
		return cityInitials;
	}

	public void setCityInitials(String cityInitials) {
		this.cityInitials = cityInitials;
	}

	public String getIsHotCity() {
		return isHotCity;
	}

	public void setIsHotCity(String isHotCity) {
		this.isHotCity = isHotCity;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public String getPinyin() {
		return pinyin;
	}

	public void setPinyin(String pinyin) {
		this.pinyin = pinyin;
	}

	/**
	 * Builds a fresh ContentValues on each call, with seven entries. A database insert or update
	 * uses its keys as column names, so renaming a key changes which column the value goes to.
	 */
	public ContentValues getValues() {
		ContentValues values = new ContentValues();
		values.put("cityId", cityId);
		values.put("cityName", cityName);
		values.put("cityInitials", cityInitials);
		values.put("isHotCity", isHotCity);
		// Appending "" turns the char into a one-character string. If firstLetter was never set,
		// it is the char value 0 and is still stored as a one-character string.
		values.put("firstLetter", firstLetter+"");
		values.put("visitTime", time);
		values.put("pinyin",pinyin);

		return values;
	}
}
