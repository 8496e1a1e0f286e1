/*
 * Read-only row pairing a sequence index with an experiment parameter name and value; the
 * constructor sets all three once, and the class has no setters.
 */
package com.norrefen.bluetooth.bean;

public class QualityControlModel extends Entity {

	private int index; // 序号
	private String paramName; // 实验参数名称
	private String paramValue; // 实验参数数值

	public QualityControlModel(int index, String paramName, String paramValue) {
		super();
		this.index = index;
		this.paramName = paramName;
		this.paramValue = paramValue;
	}

	public int getIndex() {
		return index;
	}

	public String getParamName() {
		return paramName;
	}

	public String getParamValue() {
		return paramValue;
	}

}
