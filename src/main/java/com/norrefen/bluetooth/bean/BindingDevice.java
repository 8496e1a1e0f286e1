/*
 * Serializable record, via Base, of one bound device: unlock start and end, unlock count, bind
 * time, machine id, a write marker and a lock flag. Every field except the lock flag is a String,
 * so no date or count is parsed here. An instance is filled either field by field through setters
 * or all at once through the seven-argument constructor.
 */
package com.norrefen.bluetooth.bean;

/**
 * 已绑定的设备信息模型
 */

public class BindingDevice extends Base {
	@Override
	public String toString() {
		// Quotes every string field and prints the lock flag bare; a null string shows as 'null'
		// inside its quotes.
		return "BindingDevice{" +
				"unlock_start='" + unlock_start + '\'' +
				", unlock_end='" + unlock_end + '\'' +
				", unlock_cnts='" + unlock_cnts + '\'' +
				", time_bind='" + time_bind + '\'' +
				", machine_id='" + machine_id + '\'' +
				", is_write='" + is_write + '\'' +
				", isLocked=" + isLocked +
				'}';
	}

	/**
	 * Static accessor for the encoding-name constant, so it needs no instance.
	 */
	public static String getUTF8() {
		return UTF8;
	}

	private static final String UTF8 = "UTF-8";
	private String unlock_start;
	private String unlock_end;
	private String unlock_cnts;
	private String time_bind;
	private String machine_id;
	private String is_write;
	/**
	 * Primitive flag, so an instance made with the no-arg constructor starts unlocked (false).
	 */
	private boolean isLocked;

	public BindingDevice() {
	}

	public String getIs_write() {
		return is_write;
	}

	public String getMachine_id() {
		return machine_id;
	}

	public String getTime_bind() {
		return time_bind;
	}

	public String getUnlock_cnts() {
		return unlock_cnts;
	}

	public String getUnlock_end() {
		return unlock_end;
	}

	public String getUnlock_start() {
		return unlock_start;
	}

	public boolean isLocked() {
		return isLocked;
	}

	public void setIs_write(String is_write) {
		this.is_write = is_write;
	}

	public void setLocked(boolean locked) {
		isLocked = locked;
	}

	public void setMachine_id(String machine_id) {
		this.machine_id = machine_id;
	}

	public void setTime_bind(String time_bind) {
		this.time_bind = time_bind;
	}

	public void setUnlock_cnts(String unlock_cnts) {
		this.unlock_cnts = unlock_cnts;
	}

	public void setUnlock_end(String unlock_end) {
		this.unlock_end = unlock_end;
	}

	public void setUnlock_start(String unlock_start) {
		this.unlock_start = unlock_start;
	}

	/**
	 * Copies the seven arguments into fields in declaration order, with no null or format checks.
	 */
	public BindingDevice(String unlock_start, String unlock_end, String unlock_cnts, String time_bind, String machine_id, String is_write, boolean isLocked) {
		this.unlock_start = unlock_start;
		this.unlock_end = unlock_end;
		this.unlock_cnts = unlock_cnts;
		this.time_bind = time_bind;
		this.machine_id = machine_id;
		this.is_write = is_write;
		this.isLocked = isLocked;
	}
}
