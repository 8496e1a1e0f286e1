/*
 * Plain holder pairing an extra_attr string with a phone type string; both stay null until their
 * setters run.
 */
package com.norrefen.bluetooth.bean;

public class CutterParamsBackup {
	private String extra_attr;

	private String mobilePhoneType;

	public String getExtra_attr() {
		return extra_attr;
	}

	public String getMobilePhoneType() {
		return mobilePhoneType;
	}

	public void setExtra_attr(String extra_attr) {
		this.extra_attr = extra_attr;
	}

	public void setMobilePhoneType(String mobilePhoneType) {
		this.mobilePhoneType = mobilePhoneType;
	}
}
