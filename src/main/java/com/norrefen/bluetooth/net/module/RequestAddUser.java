/*
 * Holds the id and mobile of a found user.
 */
package com.norrefen.bluetooth.net.module;

import java.io.Serializable;

/**
 * A registered user found by mobile (user/getinfo_mobiles).
 */
public class RequestAddUser implements Serializable {

    /**
     * Boxed Integer: null, not 0, until an id is set.
     */
    private Integer id;
    private String mobile;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
}
