/*
 * Carries one posted discovery record: the poster's avatar, nickname and phone, its text content,
 * picture URLs, a label, a time interval, a record id and a location. The accessors only store and
 * return values and validate nothing.
 */
package com.garlaro.Bean;

import java.io.Serializable;
import java.util.ArrayList;

public class Discovery implements Serializable {
	private String sculpture_url = "";
	private String nickname = "";
	private String telphone = "";
	private String content = "";
	/**
	 * Unlike the string fields, which start as empty strings, this list has no initializer and
	 * stays null until setFindPic_url runs.
	 */
	private ArrayList<String> findPic_url ;
	private String label = "";
	private String timeInterval = "";
	private String findRecordId = "";
	private String location = "";

	public String getSculpture_url() {
		return sculpture_url;
	}

	public void setSculpture_url(String sculpture_url) {
		this.sculpture_url = sculpture_url;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getTelphone() {
		return telphone;
	}

	public void setTelphone(String telphone) {
		this.telphone = telphone;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	/**
	 * Returns the held list itself, so changes a caller makes to it show up in this object.
	 */
	public ArrayList<String> getFindPic_url() {
		return findPic_url;
	}

	public void setFindPic_url(ArrayList<String> findPic_url) {
		this.findPic_url = findPic_url;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getTimeInterval() {
		return timeInterval;
	}

	public void setTimeInterval(String timeInterval) {
		this.timeInterval = timeInterval;
	}

	public String getFindRecordId() {
		return findRecordId;
	}

	public void setFindRecordId(String findRecordId) {
		this.findRecordId = findRecordId;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}
}
