/*
 * Serializable record that combines catalog fields such as code, name, type, model, unit and price
 * with the state flags isHeader and isCheck. Two fields carry fastjson JSONField annotations that
 * map the snake_case keys is_product and is_sale onto camelCase fields. An instance is built
 * either through the full constructor, which sets every field at once, or through the empty
 * constructor followed by setters.
 */
package com.norrefen.bluetooth.net.module;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.Date;

public class TeamPdtName implements Serializable {

    private long id;
    private String name;
    private String teamId;
    /**
     * fastjson reads and writes this field under the key is_product rather than isProduct, and
     * isSale below is mapped to is_sale in the same way.
     */
    @JSONField(name = "is_product")
    private boolean isProduct;
    private String pinyin;
    private String type;
    private String model;
    /**
     * is_part, isSale, unit_type and state are primitive ints, so an unset value reads as 0.
     */
    private int is_part;
    @JSONField(name = "is_sale")
    private int isSale;
    private String code;
    private int unit_type;
    private String unit;

    private String uid;

    /**
     * Stored by reference in the constructor and setter and returned as-is by getLastUseTime, so
     * changing the returned Date changes this object's value.
     */
    private Date lastUseTime;

    /**
     * num and price are strings stored exactly as given, with no numeric parsing here.
     */
    private String num;
    private int state;
    private String price;

    /**
     * isHeader and isCheck have no JSONField annotation and default to false.
     */
    private boolean isHeader;
    private boolean isCheck;

    /**
     * The parameter order differs from the field order and starts with code, name, type, model and
     * id. Several neighboring parameters share the type String or int, so swapped arguments at a
     * call site compile without error. Each argument is assigned straight to its field with no
     * null or range check.
     */
    public TeamPdtName(String code, String name, String type, String model, long id, int is_part, int isSale, int unit_type, String unit, String uid, String teamId, Date lastUseTime, String num, int state, boolean isProduct, String price, String pinyin, boolean header, boolean isCheck) {
        this.code = code;
        this.name = name;
        this.type = type;
        this.model = model;
        this.id = id;
        this.is_part = is_part;
        this.isSale = isSale;
        this.unit_type = unit_type;
        this.unit = unit;
        this.uid = uid;

        this.teamId = teamId;
        this.lastUseTime = lastUseTime;
        this.num = num;
        this.state = state;
        this.isProduct = isProduct;
        this.price = price;
        this.pinyin = pinyin;
        isHeader = header;
        this.isCheck = isCheck;
    }

    public String getCode() {
        return code;
    }

    public long getId() {
        return id;
    }

    /**
     * getIsCheck and isCheck return the same field, as do getIsHeader with isHeader and
     * getIsProduct with isProduct further down.
     */
    public boolean getIsCheck() {
        return isCheck;
    }

    public boolean getIsHeader() {
        return isHeader;
    }

    public boolean getIsProduct() {
        return isProduct;
    }

    public int getIsSale() {
        return isSale;
    }

    public int getIs_part() {
        return is_part;
    }

    public Date getLastUseTime() {
        return lastUseTime;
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

    public String getPinyin() {
        return pinyin;
    }

    public String getPrice() {
        return price;
    }

    public int getState() {
        return state;
    }

    public String getTeamId() {
        return teamId;
    }

    public String getType() {
        return type;
    }

    public String getUid() {
        return uid;
    }

    public String getUnit() {
        return unit;
    }

    public int getUnit_type() {
        return unit_type;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public boolean isHeader() {
        return isHeader;
    }

    public boolean isProduct() {
        return isProduct;
    }

    /**
     * setCheck and setIsCheck both write isCheck, and so do setHeader with setIsHeader and
     * setIsProduct with setProduct for their fields.
     */
    public void setCheck(boolean check) {
        isCheck = check;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setHeader(boolean header) {
        isHeader = header;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setIsCheck(boolean check) {
        isCheck = check;
    }

    public void setIsHeader(boolean header) {
        isHeader = header;
    }

    public void setIsProduct(boolean product) {
        isProduct = product;
    }

    public void setIsSale(int isSale) {
        this.isSale = isSale;
    }

    public void setIs_part(int is_part) {
        this.is_part = is_part;
    }

    public void setLastUseTime(Date lastUseTime) {
        this.lastUseTime = lastUseTime;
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

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setProduct(boolean product) {
        isProduct = product;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setTeamId(String teamId) {
        this.teamId = teamId;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public void setUnit_type(int unit_type) {
        this.unit_type = unit_type;
    }

    /**
     * Leaves every field at its default of 0, false or null, so an instance built this way gets
     * its values only through the setters.
     */
    public TeamPdtName() {
    }
}
