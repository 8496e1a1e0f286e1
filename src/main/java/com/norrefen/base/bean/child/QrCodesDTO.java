package com.norrefen.base.bean.child;

import java.io.Serializable;

/**
 * Holds one QR code string with its count and type.
 */
public class QrCodesDTO implements Serializable {
    /**
     * num is a string while type is an Integer, so only num needs parsing before arithmetic.
     */
    private String num;
    private String qr_code;
    private Integer type;

    public String getNum() {
        return num;
    }

    public String getQr_code() {
        return qr_code;
    }

    public Integer getType() {
        return type;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public void setQr_code(String qr_code) {
        this.qr_code = qr_code;
    }

    public void setType(Integer type) {
        this.type = type;
    }
}
