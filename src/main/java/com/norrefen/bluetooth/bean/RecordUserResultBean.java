package com.norrefen.bluetooth.bean;

import java.io.Serializable;

/**
 * A user who has splice records on a machine (machine/fusion_machine_users).
 */
public class RecordUserResultBean implements Serializable {

    private String uid;
    private String mobile;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
}
