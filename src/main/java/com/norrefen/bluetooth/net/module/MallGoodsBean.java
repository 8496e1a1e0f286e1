/*
 * Serializable goods entry with an id, a name, a price, image and target URIs, and a show_code.
 */
package com.norrefen.bluetooth.net.module;

import java.io.Serializable;

public class MallGoodsBean implements Serializable {

    /**
     * id, price and show_code are primitive ints, so an unset value reads as 0 and cannot be told
     * apart from a real 0.
     */
    private int id;
    private String goods_name;
    /**
     * No unit or scale is applied to price here, and it is returned exactly as set.
     */
    private int price;
    private String img_uri;
    private String goto_uri;
    private int show_code;

    public String getGoods_name() {
        return goods_name;
    }

    public String getGoto_uri() {
        return goto_uri;
    }

    public int getId() {
        return id;
    }

    public String getImg_uri() {
        return img_uri;
    }

    public int getPrice() {
        return price;
    }

    public int getShow_code() {
        return show_code;
    }

    public void setGoods_name(String goods_name) {
        this.goods_name = goods_name;
    }

    public void setGoto_uri(String goto_uri) {
        this.goto_uri = goto_uri;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setImg_uri(String img_uri) {
        this.img_uri = img_uri;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public void setShow_code(int show_code) {
        this.show_code = show_code;
    }
}
