package com.norrefen.base.bean;

import java.io.Serializable;

/**
 * A district of the address picker: name, district code (d_code) and the street address chosen with it.
 */
public class City implements Serializable {

    private String name;
    private String d_code;
    private String address;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getD_code() {
        return d_code;
    }

    public void setD_code(String d_code) {
        this.d_code = d_code;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
