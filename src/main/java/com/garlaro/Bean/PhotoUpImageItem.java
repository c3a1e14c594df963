package com.garlaro.Bean;

import java.io.Serializable;

/**
 * 相册中的一张图片
 */
public class PhotoUpImageItem implements Serializable {
	//图片路径
	private String imagePath;
	//是否选中
	private boolean selected;

	/**
	 * Implementing Serializable means any field added to this class must also be serializable.
	 */
	public String getImagePath() {
		return imagePath;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
