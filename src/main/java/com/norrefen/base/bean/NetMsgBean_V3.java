/*
 * Data holder for one logged request with its answer, plus date and javaClass text, all kept as
 * Strings.
 */
package com.norrefen.base.bean;

import java.io.Serializable;

import db.Id;

/**
 * One logged request to the back end and its answer (stored by NetMsgDB, exported with the logs).
 */
public class NetMsgBean_V3 implements Serializable {

    /**
     * Marked with db.Id as the record key; it is boxed, so it is null until assigned, and no
     * getter or setter exposes it here.
     */
    @Id
    private Integer id;
    private String api;
    private String requestData;
    private String returnData;
    /**
     * Kept as text; no format is enforced here.
     */
    private String date;
    private String javaClass;

    public String getApi() {
        return api;
    }

    public void setApi(String api) {
        this.api = api;
    }

    public String getRequestData() {
        return requestData;
    }

    public void setRequestData(String requestData) {
        this.requestData = requestData;
    }

    public String getReturnData() {
        return returnData;
    }

    public void setReturnData(String returnData) {
        this.returnData = returnData;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getJavaClass() {
        return javaClass;
    }

    public void setJavaClass(String javaClass) {
        this.javaClass = javaClass;
    }
}
