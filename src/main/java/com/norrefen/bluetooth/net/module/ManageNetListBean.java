/*
 * Serializable list entry with an id, scan-use and GPS flags, a machine_id and an isSwitch flag,
 * plus a toString that prints all five.
 */
package com.norrefen.bluetooth.net.module;

import java.io.Serializable;

public class ManageNetListBean implements Serializable {

    private Integer id;
    /**
     * is_scan_use and is_gps are boxed Boolean and may be null, which toString prints as null.
     */
    private Boolean is_scan_use;
    private Boolean is_gps;
    private String machine_id;
    /**
     * Read by both getSwitch and isSwitch, which return the same value, and written by setSwitch;
     * as a primitive it starts out false.
     */
    private boolean isSwitch;

    public Integer getId() {
        return id;
    }

    public Boolean getIs_gps() {
        return is_gps;
    }

    public Boolean getIs_scan_use() {
        return is_scan_use;
    }

    public String getMachine_id() {
        return machine_id;
    }

    public boolean getSwitch() {
        return isSwitch;
    }

    public boolean isSwitch() {
        return isSwitch;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setIs_gps(Boolean is_gps) {
        this.is_gps = is_gps;
    }

    public void setIs_scan_use(Boolean is_scan_use) {
        this.is_scan_use = is_scan_use;
    }

    public void setMachine_id(String machine_id) {
        this.machine_id = machine_id;
    }

    public void setSwitch(boolean aSwitch) {
        isSwitch = aSwitch;
    }


    @Override
    public String toString() {
        return "ManageNetListBean{" +
                "id=" + id +
                ", is_scan_use=" + is_scan_use +
                ", is_gps=" + is_gps +
                ", machine_id='" + machine_id + '\'' +
                ", isSwitch=" + isSwitch +
                '}';
    }
}
