/*
 * Serializable record of one city, with a no-argument constructor and an all-fields constructor;
 * it holds data only, with no checks.
 */
package com.norrefen.base.bean;

import java.io.Serializable;

/**
 * One city of the city list (kept in the local database by app.export.CityStore); is_hot 1 marks a hot city.
 */
public class CitySingle implements Serializable {

    private String name;
    /**
     * Stored as an int, so values other than 0 and 1 are accepted unchanged.
     */
    private int is_hot;
    private String code;
    private String pinyin;

    public CitySingle() {
    }

    /**
     * Argument order is name, is_hot, code, pinyin; code and pinyin are both Strings, so swapping
     * them still compiles.
     */
    public CitySingle(String name, int is_hot, String code, String pinyin) {
        this.name = name;
        this.is_hot = is_hot;
        this.code = code;
        this.pinyin = pinyin;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getIs_hot() {
        return is_hot;
    }

    public void setIs_hot(int is_hot) {
        this.is_hot = is_hot;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getPinyin() {
        return pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }
}
