/*
 * Menu entry pairing display text with an icon value held as a boxed Integer, so the icon may be
 * null. Both values are set at construction and can be replaced later through setters.
 */
package com.norrefen.bluetooth.bean;

/**
 * 主模块菜单项
 */

public class MainItem {
	private String text;
	private Integer imgIcon;

	public MainItem(String text, Integer imgIcon) {
		this.text = text;
		this.imgIcon = imgIcon;
	}

	public Integer getImgIcon() {
		return imgIcon;
	}

	public String getText() {
		return text;
	}

	public void setImgIcon(Integer imgIcon) {
		this.imgIcon = imgIcon;
	}

	public void setText(String text) {
		this.text = text;
	}
}
