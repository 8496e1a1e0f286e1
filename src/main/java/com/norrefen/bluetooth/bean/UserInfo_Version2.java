package com.norrefen.bluetooth.bean;

import java.io.Serializable;

/**
 * The signed-in user as kept in the local database (com.norrefen.bluetooth.database.UserInfoDB).
 */
public class UserInfo_Version2 implements Serializable {

    private String email;
    private String mobile;

    public String getEmail() {
        return email;
    }

    public String getMobile() {
        return mobile;
    }
}
