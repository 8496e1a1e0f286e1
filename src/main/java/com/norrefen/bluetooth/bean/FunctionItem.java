/*
 * Menu option holding a title, an icon resource id and a selected flag. All three are fixed by the
 * constructor, since the class has no setters.
 */
package com.norrefen.bluetooth.bean;

/**
 * 系统功能选项模型类
 */

public class FunctionItem {
	public FunctionItem(String title, int iconResId, boolean selected) {
		this.title = title;
		this.iconResId = iconResId;
		this.selected = selected;
	}

	private String title;
	private int iconResId;
	private boolean selected;

	public int getIconResId() {
		return iconResId;
	}

	public String getTitle() {
		return title;
	}

	public boolean isSelected() {
		return selected;
	}
}
