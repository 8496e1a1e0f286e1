/*
 * Plain holder of one geocoded address: province, city and district each come as a name with its
 * code, plus a detail line, and each getter returns exactly what its setter last stored, null
 * until set.
 */
package com.norrefen.bluetooth.net.module;

import java.io.Serializable;

/**
 * Address the server finds for a coordinate (user/geocoder).
 */
public class GPSLocationBean implements Serializable {

    /**
     * The name and code of a level are separate fields and nothing keeps them consistent; set both
     * together.
     */
    private String province;
    private String province_code;
    private String city;
    private String city_code;
    private String district;
    private String district_code;
    private String detail_address;

    /**
     * No setter checks its value; null or empty strings are kept as given.
     */
    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getProvince_code() {
        return province_code;
    }

    public void setProvince_code(String province_code) {
        this.province_code = province_code;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCity_code() {
        return city_code;
    }

    public void setCity_code(String city_code) {
        this.city_code = city_code;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getDistrict_code() {
        return district_code;
    }

    public void setDistrict_code(String district_code) {
        this.district_code = district_code;
    }

    public String getDetail_address() {
        return detail_address;
    }

    public void setDetail_address(String detail_address) {
        this.detail_address = detail_address;
    }
}
