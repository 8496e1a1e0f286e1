/*
 * Plain holder for one entry carrying a uid, user remark and mobile, time, addr and machine_id; it
 * does not implement Serializable.
 */
package com.norrefen.bluetooth.net.module;

public class GpsDataItemBean {

    /**
     * uid is a boxed Integer and stays null when unset, while time and addr are kept as raw
     * strings with no parsing in this class.
     */
    private Integer uid;
    private String user_remark;
    private String user_mobile;
    private String time;
    private String addr;
    private String machine_id;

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
