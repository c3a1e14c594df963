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

	public void setProid(String proid) {
		this.proid = proid;
	}

	public String getProname() {
		return proname;
	}

	public void setProname(String proname) {
		this.proname = proname;
	}
}
