/*
 * Holds shared constants, here only the modes an after-sale order screen can open in.
 */
package com.norrefen.base;

/**
 * 公共常量
 */
public class BaseVar {

    /**
     * 售后工单页面的打开方式：新建、修改、详情
     */
    public enum OrderType {
        Create,
        Modify,
        Detail
    }
}
