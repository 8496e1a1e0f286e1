/*
 * Serializable holder for one del_time string, which its getter and setter read and write
 * directly.
 */
package com.norrefen.bluetooth.net.module;

import java.io.Serializable;

public class DeleteDateNetListBean implements Serializable {

    private String del_time;

    public String getDel_time() {
        return del_time;
    }

    public void setDel_time(String del_time) {
        this.del_time = del_time;
    }
}
