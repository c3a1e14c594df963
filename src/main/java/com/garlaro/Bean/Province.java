/*
 * Serializable province record with read-only ID and name, both empty strings by default.
 */
package com.garlaro.Bean;

import java.io.Serializable;

public class Province implements Serializable {
	//省份ID
	private String proid = "";
	//省份名
	private String proname = "";

	public String getProid() {
		return proid;
	}

	public String getProname() {
		return proname;
	}
}
