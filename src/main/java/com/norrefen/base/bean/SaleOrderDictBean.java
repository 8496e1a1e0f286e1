/*
 * Serializable product entry with plain accessors and no checks.
 */
package com.norrefen.base.bean;

import java.io.Serializable;

/**
 * A product of the after-sale product dictionary.
 */
public class SaleOrderDictBean implements Serializable {

    /**
     * A primitive int id, unlike the boxed ids elsewhere, so a missing id reads 0.
     */
    private int id;
    /**
     * type is a String here, whereas the order beans keep type as an int code.
     */
    private String type;
    private String name;
    private String code;
    private String model;
    /**
     * Free text; nothing ties it to code or model.
     */
    private String unit;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }
}
