/*
 * Serializable holder for one machine id. The field is package-private, so code in this package
 * can reach it without the getter.
 */
package com.norrefen.bluetooth.bean;

import java.io.Serializable;

/**
 * 设备管理模型
 */

public class DeviceManagerBean implements Serializable {
    String machine_id;

    public String getMachine_id() {
        return machine_id;
    }

    public void setMachine_id(String machine_id) {
        this.machine_id = machine_id;
    }
}
