package com.norrefen.base.bean;

import java.io.Serializable;

/**
 * Carries one message string together with an int type tag.
 */
public class TransmitDataBean implements Serializable {

    private String msg;
    /**
     * A primitive int, so an unset type reads as 0 instead of null.
     */
    private int msgType;

    public String getMsg() {
        return msg;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }
}
