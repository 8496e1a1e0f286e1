/*
 * Serializable holder of the parts of one address: a person's name and phone plus province, city,
 * area and detail, all Strings with plain accessors.
 */
package com.norrefen.bluetooth.bean;

import java.io.Serializable;

/**
 * A pasted address split into its parts by the address-parsing script (AddressParseUtils).
 */
public class JSParseAddrBean implements Serializable {

    private String name;
    private String phone;
    private String province;
    private String city;
    /**
     * area is the third level after province and city; only names are kept, with no codes.
     */
    private String area;
    /**
     * Holds the remaining street-level part; no method here joins the parts back into one string.
     */
    private String detail;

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

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }
}
