/*
 * Serializable row of a machine list result, holding a machine id, an adm_uid value and a mobile
 * string.
 */
package com.norrefen.bluetooth.bean;

import java.io.Serializable;

public class MachineListNetResultBean implements Serializable {

    private String machine_id;
    /**
     * Boxed Integer, so it can be null when absent, unlike the primitive int ids in other beans
     * here that default to 0.
     */
    private Integer adm_uid;
    private String mobile;

    public Integer getAdm_uid() {
        return adm_uid;
    }

    public String getMachine_id() {
        return machine_id;
    }

    public String getMobile() {
        return mobile;
    }

    public void setAdm_uid(Integer adm_uid) {
        this.adm_uid = adm_uid;
    }

    public void setMachine_id(String machine_id) {
        this.machine_id = machine_id;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
}
