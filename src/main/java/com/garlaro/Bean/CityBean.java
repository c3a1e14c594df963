/*
 * Serializable city record with read-only getters for an ID and a name, both starting as empty
 * strings.
 */
package com.garlaro.Bean;

import java.io.Serializable;

public class CityBean implements Serializable {
	//城市ID
	private String cityid = "";
	//城市名
	private String cityname = "";

	public String getCityid() {
		return cityid;
	}

	public String getCityname() {
		return cityname;
	}
}
