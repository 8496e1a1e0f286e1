/*
 * Serializable row of the order list: id, phone, creation time, product text and two int codes,
 * each behind a plain getter and setter.
 */
package com.norrefen.base.bean;

import java.io.Serializable;

/**
 * One after-sale order of the order list; state and type are the WorkOrderUtils codes.
 */
public class SaleApplicationSlipBean implements Serializable {

    /**
     * A boxed Integer here but a String in BillContentBean, so matching a list row to its detail
     * needs a conversion.
     */
    private Integer id;
    private String phone;
    /**
     * Creation time kept as text; nothing parses or checks it.
     */
    private String createtime;
    private String product;
    /**
     * state and type read 0 when never set, the same as a real code 0.
     */
    private int state;
    private int type;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public String getProduct() {
        return product;
    }

    public void setProduct(String product) {
        this.product = product;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
