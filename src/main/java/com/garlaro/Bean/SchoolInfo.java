/*
 * Serializable school record exposing a school ID and a name, each an empty string by default.
 */
package com.garlaro.Bean;

import java.io.Serializable;

public class SchoolInfo implements Serializable {
	//学校ID
	private String schoolid = "";
	//学校名
	private String schoolname = "";

	public String getSchoolid() {
		return schoolid;
	}

	public String getSchoolname() {
		return schoolname;
	}
}
