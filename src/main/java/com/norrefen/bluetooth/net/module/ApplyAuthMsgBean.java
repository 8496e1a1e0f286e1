/*
 * Serializable record of one login apply entry: its creation time, mobile, machine_id,
 * login_apply_id and apply_uid, each read and written through a plain getter and setter.
 */
package com.norrefen.bluetooth.net.module;

import java.io.Serializable;

public class ApplyAuthMsgBean implements Serializable {

    private String createtime;
    private String mobile;
    private String machine_id;
    /**
     * Both ids are boxed Integer, so an unset id stays null rather than 0, and unboxing a null id
     * into an int throws NullPointerException.
     */
    private Integer login_apply_id;
    private Integer apply_uid;

    public Integer getApply_uid() {
        return apply_uid;
    }

    public String getCreatetime() {
        return createtime;
    }

    public Integer getLogin_apply_id() {
        return login_apply_id;
    }

    public String getMachine_id() {
        return machine_id;
    }

    public String getMobile() {
        return mobile;
    }

    public void setApply_uid(Integer apply_uid) {
        this.apply_uid = apply_uid;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public void setLogin_apply_id(Integer login_apply_id) {
        this.login_apply_id = login_apply_id;
    }

    public void setMachine_id(String machine_id) {
        this.machine_id = machine_id;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
}
