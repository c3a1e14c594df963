/*
 * Education type that pairs a display name, which the type list shows, with its code; both are
 * fixed at construction.
 */
package com.garlaro.Bean;

import java.io.Serializable;

/**
 * 学历类型
 */
public class StudyType implements Serializable {
	//类型名
	private String type;
	//类型编码
	private String typeCode;

	public StudyType(String type, String typeCode) {
		this.type = type;
		this.typeCode = typeCode;
	}

	public String getType() {
		return type;
	}

	public String getTypeCode() {
		return typeCode;
	}
}
