/*
 * Label holder with a selection flag, both changeable through setters; the label starts empty and
 * the flag starts false.
 */
package com.garlaro.Bean;

/**
 * 发现标签
 */
public class TagInfos {
	//标签名
	private String label = "";
	//是否选中
	private boolean isCheck;

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public boolean isCheck() {
		return isCheck;
	}

	public void setIsCheck(boolean isCheck) {
		this.isCheck = isCheck;
	}
}
