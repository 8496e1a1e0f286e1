/*
 * Result of an update check: a yes/no flag, a machine version string and a brand code.
 */
package com.norrefen.bluetooth.bean;

/**
 * 是否可进行固件升级数据实体类
 */

public class IsCanUpdateBean {
	private boolean isCan;
	private String ver_machine;
	private String brand_code;

	public String getBrand_code() {
		return brand_code;
	}

	/**
	 * The flag is read with isCan and written with setCan.
	 */
	public boolean isCan() {
		return isCan;
	}

	public void setBrand_code(String brand_code) {
		this.brand_code = brand_code;
	}

	public void setCan(boolean can) {
		isCan = can;
	}

	public void setVer_machine(String ver_machine) {
		this.ver_machine = ver_machine;
	}

	public String getVer_machine() {

		return ver_machine;
	}

	@Override
	public String toString() {
		// Prints the flag bare and quotes both strings.
		return "isCanUpdateBean{" +
				"isCan=" + isCan +
				", ver_machine='" + ver_machine + '\'' +
				", brand_code='" + brand_code + '\'' +
				'}';
	}
}
