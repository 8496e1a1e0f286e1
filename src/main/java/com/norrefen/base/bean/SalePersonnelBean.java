/*
 * Holds one person's uid, name, real_name, phone, weixin and work_state. It has only plain getters
 * and setters, with no validation, so any field may be null.
 */
package com.norrefen.base.bean;

import java.io.Serializable;

public class SalePersonnelBean implements Serializable {

    /**
     * A wrapper Integer, so an absent uid stays null instead of becoming 0.
     */
    private Integer uid;
    private String name;
    /**
     * Kept as a separate field from name; neither setter updates the other.
     */
    private String real_name;
    private String phone;
    private String weixin;
    /**
     * A nullable Integer whose values are not interpreted anywhere in this class.
     */
    private Integer work_state;

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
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

    public Integer getWork_state() {
        return work_state;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPhone(String phone) {
        this.phone = phone;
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

    public void setWork_state(Integer work_state) {
        this.work_state = work_state;
    }
}
