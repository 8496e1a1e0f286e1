/*
 * Holder, made Serializable through Base, for a set of device values: string fields p1, p2, p34
 * and two named version and machine strings, plus int fields for origin advance, backward, reset,
 * compensation, p23_slidingDiscriminant, p24_work_model_value and p21_22_blade_life. Nothing here
 * decodes, encodes or range-checks them. Each accessor reads or writes its field directly.
 */
package com.norrefen.bluetooth.bean;

public class Knife_DeviceInfoBean extends Base {
	private String p1;
	private String p2;
	/**
	 * The int fields default to 0 when unset, so a stored 0 cannot be told apart from a value
	 * never filled.
	 */
	private int advance_of_origin;
	private int backward_value;  //后退值
	private int reset_value;  //复位走刀值
	private int compensation_value;  //补偿值
	/**
	 * Held as a string, unlike the int settings beside it.
	 */
	private String p34;
	private int p23_slidingDiscriminant;
	private int p24_work_model_value;
	private int p21_22_blade_life;
	/**
	 * These two are strings, so any leading zeros or letters are kept exactly as given.
	 */
	private String p5_8_version_No;
	private String p9_20_machine_No;

	public int getAdvance_of_origin() {
		return advance_of_origin;
	}

	public int getBackward_value() {
		return backward_value;
	}

	public int getCompensation_value() {
		return compensation_value;
	}

	public String getP1() {
		return p1;
	}

	public String getP2() {
		return p2;
	}

	public int getP21_22_blade_life() {
		return p21_22_blade_life;
	}

	public int getP23_slidingDiscriminant() {
		return p23_slidingDiscriminant;
	}

	public int getP24_work_model_value() {
		return p24_work_model_value;
	}

	public String getP34() {
		return p34;
	}

	public String getP5_8_version_No() {
		return p5_8_version_No;
	}

	public String getP9_20_machine_No() {
		return p9_20_machine_No;
	}

	public int getReset_value() {
		return reset_value;
	}

	public void setAdvance_of_origin(int advance_of_origin) {
		this.advance_of_origin = advance_of_origin;
	}

	public void setBackward_value(int backward_value) {
		this.backward_value = backward_value;
	}

	public void setCompensation_value(int compensation_value) {
		this.compensation_value = compensation_value;
	}

	public void setP1(String p1) {
		this.p1 = p1;
	}

	public void setP2(String p2) {
		this.p2 = p2;
	}

	public void setP21_22_blade_life(int p21_22_blade_life) {
		this.p21_22_blade_life = p21_22_blade_life;
	}

	public void setP23_slidingDiscriminant(int p23_slidingDiscriminant) {
		this.p23_slidingDiscriminant = p23_slidingDiscriminant;
	}

	public void setP24_work_model_value(int p24_work_model_value) {
		this.p24_work_model_value = p24_work_model_value;
	}

	public void setP34(String p34) {
		this.p34 = p34;
	}

	public void setP5_8_version_No(String p5_8_version_No) {
		this.p5_8_version_No = p5_8_version_No;
	}

	public void setP9_20_machine_No(String p9_20_machine_No) {
		this.p9_20_machine_No = p9_20_machine_No;
	}

	public void setReset_value(int reset_value) {
		this.reset_value = reset_value;
	}
}
