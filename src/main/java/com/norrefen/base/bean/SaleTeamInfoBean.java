/*
 * Serializable record of a team's id, name, phone and address, each a String with a plain getter
 * and setter.
 */
package com.norrefen.base.bean;

import java.io.Serializable;

/**
 * The after-sale team that serves the user's area.
 */
public class SaleTeamInfoBean implements Serializable {

    /**
     * Renaming this field changes the Java serialized form as well as the accessor names.
     */
    private String teamId;
    private String name;
    private String phone;
    private String addr;

    public String getTeamId() {
        return teamId;
    }

    public void setTeamId(String teamId) {
        this.teamId = teamId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getAddr() {
        return addr;
    }

    public void setAddr(String addr) {
        this.addr = addr;
    }
}
