/*
 * Holds one message entry made of its data text, type, date text and javaClass, keyed by id. Every
 * accessor passes values through unchanged.
 */
package com.norrefen.base.bean;

import java.io.Serializable;

import db.PrimaryKey;

public class ReceiveSendBean_V1 implements Serializable {

    @PrimaryKey
    private Integer id;

    // 消息数据
    private String data;
    private String javaClass;
    // 消息类型
    private String type;
    // 时间
    private String date;

    public String getData() {
        return data;
    }

    public String getDate() {
        return date;
    }

    public Integer getId() {
        return id;
    }

    public String getJavaClass() {
        return javaClass;
    }

    public String getType() {
        return type;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setJavaClass(String javaClass) {
        this.javaClass = javaClass;
    }

    public void setType(String type) {
        this.type = type;
    }
}
