/*
 * Holds one authorised user: id, mobile and the remark name shown for them, with plain getters and
 * setters.
 */
package com.norrefen.bluetooth.net.module;

import java.io.Serializable;

/**
 * A user authorised on the account's machines (machine/limit_user_list).
 */
public class LimiteUserNetListBean implements Serializable {

    /**
     * Boxed, so it is null rather than 0 when no id was set.
     */
    private Integer uid;
    private String mobile;
    private String remark_name;

    public Integer getUid() {
        return uid;
    }

    public void setUid(Integer uid) {
        this.uid = uid;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getRemark_name() {
        return remark_name;
    }

    public void setRemark_name(String remark_name) {
        this.remark_name = remark_name;
    }
}
