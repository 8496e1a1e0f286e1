/*
 * Holds contact details for one person: qq, real_name, phone, weixin and uid. Getters and setters
 * pass values through unchanged, with no validation, so any field may be null.
 */
package com.norrefen.base.bean.child;

import java.io.Serializable;

public class AcceptInfoDTO implements Serializable {
    private String qq;
    private String real_name;
    private String phone;
    private String weixin;
    /**
     * An Integer, so a missing uid stays null rather than 0.
     */
    private Integer uid;

    public String getPhone() {
        return phone;
    }

    public String getQq() {
        return qq;
    }

    public String getReal_name() {
        return real_name;
    }

    public Integer getUid() {
        return uid;
    }

    public String getWeixin() {
        return weixin;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setQq(String qq) {
        this.qq = qq;
    }

    public void setReal_name(String real_name) {
        this.real_name = real_name;
    }

    public void setUid(Integer uid) {
        this.uid = uid;
    }

    public void setWeixin(String weixin) {
        this.weixin = weixin;
    }
}
