/*
 * Serializable request holding a uid, a mobile and a remark_name, all as strings.
 */
package com.norrefen.bluetooth.net.module;

import java.io.Serializable;

public class RequestAddUserUid implements Serializable {

    /**
     * uid is a String here, whereas GpsDataItemBean and NetMachineListNetBean hold uid as a boxed
     * Integer, and it keeps whatever text is set.
     */
    private String uid;
    private String mobile;
    private String remark_name;

    public String getMobile() {
        return mobile;
    }

    public String getRemark_name() {
        return remark_name;
    }

    public String getUid() {
        return uid;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setRemark_name(String remark_name) {
        this.remark_name = remark_name;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

}
