/*
 * Serializable holder for one scan-code log entry: address, user id, user mobile and remark,
 * machine id and time, each with a plain getter and setter.
 */
package com.norrefen.bluetooth.bean;

import java.io.Serializable;

public class ScanCodeLogListNetResultBean implements Serializable {
    private String addr;
    /**
     * uid is an Integer, not an int, so it is null when no value was set instead of 0.
     */
    private Integer uid;
    private String user_mobile;
    private String user_remark;
    private String machine_id;
    private String time;

    public String getAddr() {
        return addr;
    }

    public String getMachine_id() {
        return machine_id;
    }

    public String getTime() {
        return time;
    }

    public Integer getUid() {
        return uid;
    }

    public String getUser_mobile() {
        return user_mobile;
    }

    public String getUser_remark() {
        return user_remark;
    }

    public void setAddr(String addr) {
        this.addr = addr;
    }

    public void setMachine_id(String machine_id) {
        this.machine_id = machine_id;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setUid(Integer uid) {
        this.uid = uid;
    }

    public void setUser_mobile(String user_mobile) {
        this.user_mobile = user_mobile;
    }

    public void setUser_remark(String user_remark) {
        this.user_remark = user_remark;
    }
}
