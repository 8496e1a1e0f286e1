/*
 * Holds a position fixed at construction, since latitude and longitude have no setters, plus
 * address data filled in afterward through setters. The province, city and district fields, their
 * codes and the detail address are write-only here: no getter reads them back.
 */
package com.norrefen.base.bean;

import com.google.maps.model.GeocodingResult;

import java.io.Serializable;

/**
 * A located position (WGS-84) with the address found for it.
 */
public class Gps implements Serializable {

    /**
     * Set only by the constructor, so a different position needs a new Gps.
     */
    private double wgLat;
    private double wgLon;
    /**
     * Stays 0.0 until setAltitude is called, so 0 also means not set.
     */
    private double altitude;
    private String addrs;
    /**
     * false until setGoogleMaps(true) is called; the class itself never reads it.
     */
    private boolean googleMaps;
    /** The geocoder's results. */
    private GeocodingResult[] results;
    private String province;
    private String provinceCode;
    private String city;
    private String cityCode;
    private String district;
    private String districtCode;
    private String detailAddress;

    public Gps(double wgLat, double wgLon) {
        this.wgLat = wgLat;
        this.wgLon = wgLon;
    }

    public double getWgLat() {
        return wgLat;
    }

    public double getWgLon() {
        return wgLon;
    }

    public double getAltitude() {
        return altitude;
    }

    public void setAltitude(double altitude) {
        this.altitude = altitude;
    }

    public String getAddrs() {
        return addrs;
    }

    public void setAddrs(String addrs) {
        this.addrs = addrs;
    }

    public boolean isGoogleMaps() {
        return googleMaps;
    }

    public void setGoogleMaps(boolean googleMaps) {
        this.googleMaps = googleMaps;
    }

    public GeocodingResult[] getResults() {
        return results;
    }

    /**
     * Stores the array itself, not a copy, so later changes to that array show here.
     */
    public void setResults(GeocodingResult[] results) {
        this.results = results;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setProvinceCode(String provinceCode) {
        this.provinceCode = provinceCode;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public void setDistrictCode(String districtCode) {
        this.districtCode = districtCode;
    }

    public void setDetailAddress(String detailAddress) {
        this.detailAddress = detailAddress;
    }
}
