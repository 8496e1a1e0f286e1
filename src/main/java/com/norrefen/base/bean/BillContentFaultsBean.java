package com.norrefen.base.bean;

import java.io.Serializable;
import java.util.List;

/**
 * An order as the server sends it, read only for the faults text of its products (faults
 * are a JSON string there).
 */
public class BillContentFaultsBean implements Serializable {

    private List<OrderListBean> order_list;

    public List<OrderListBean> getOrder_list() {
        return order_list;
    }

    public void setOrder_list(List<OrderListBean> order_list) {
        this.order_list = order_list;
    }

    public static class OrderListBean implements Serializable {
        private String faults;

        public String getFaults() {
            return faults;
        }

        public void setFaults(String faults) {
            this.faults = faults;
        }
    }
}
