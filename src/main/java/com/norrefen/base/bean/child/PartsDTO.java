/*
 * Describes one part, with the eight fields code, num, dict_id, model, name, num_unit, qr_codes
 * and type. OrderListDTO has fields of the same names, and it holds its parts as a list of this
 * class. Every accessor passes values through unchanged.
 */
package com.norrefen.base.bean.child;

import java.io.Serializable;

public class PartsDTO implements Serializable {
    private String code;
    /**
     * A quantity held as a string, so callers parse it before doing arithmetic.
     */
    private String num;
    private String dict_id;
    private String model;
    private String name;
    private String num_unit;
    /**
     * One string even though the name is plural.
     */
    private String qr_codes;
    private String type;

    public String getCode() {
        return code;
    }

    public String getDict_id() {
        return dict_id;
    }

    public String getModel() {
        return model;
    }

    public String getName() {
        return name;
    }

    public String getNum() {
        return num;
    }

    public String getNum_unit() {
        return num_unit;
    }

    public String getQr_codes() {
        return qr_codes;
    }

    public String getType() {
        return type;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setDict_id(String dict_id) {
        this.dict_id = dict_id;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public void setNum_unit(String num_unit) {
        this.num_unit = num_unit;
    }

    public void setQr_codes(String qr_codes) {
        this.qr_codes = qr_codes;
    }

    public void setType(String type) {
        this.type = type;
    }
}
