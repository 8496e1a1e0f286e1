/*
 * Describes one listed item, with quantity and state fields kept as strings, a list of faults and
 * a list of PartsDTO. The faults list is excluded from fastjson deserialization, while parts and
 * the other fields fill normally. Accessors return and store field values directly. They make no
 * copies and do no checks.
 */
package com.norrefen.base.bean.child;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.List;

public class OrderListDTO implements Serializable {
    private String code;
    /**
     * num, in_num, send_num and loss_num are all strings. Any arithmetic must parse them first,
     * and nothing here enforces a relation between them.
     */
    private String num;
    private String in_num;
    private String send_num;
    private String loss_num;
    /**
     * With deserialize = false, fastjson skips this field when it parses JSON into the object, so
     * faults stays null after parsing unless setFaults fills it. Serialization still writes it,
     * since only deserialization is turned off.
     */
    @JSONField(deserialize = false)
    private List<FaultsDTO> faults;
    private String dict_id;
    private String use_frequency;
    private String quality_state;
    /**
     * Filled normally from JSON; each element is a PartsDTO.
     */
    private List<PartsDTO> parts;
    /**
     * A date or time held as plain text, not parsed here.
     */
    private String production_time;
    private String model;
    private String repair_state;
    private String num_unit;
    /**
     * A single string, not a list, even though the name is plural.
     */
    private String qr_codes;
    private String type;
    private String name;

    public String getCode() {
        return code;
    }

    public String getDict_id() {
        return dict_id;
    }

    /**
     * Returns the stored list itself, so changes by a caller show up in this object.
     */
    public List<FaultsDTO> getFaults() {
        return faults;
    }

    public String getIn_num() {
        return in_num;
    }

    public String getLoss_num() {
        return loss_num;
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

    public List<PartsDTO> getParts() {
        return parts;
    }

    public String getProduction_time() {
        return production_time;
    }

    public String getQr_codes() {
        return qr_codes;
    }

    public String getQuality_state() {
        return quality_state;
    }

    public String getRepair_state() {
        return repair_state;
    }

    public String getSend_num() {
        return send_num;
    }

    public String getType() {
        return type;
    }

    public String getUse_frequency() {
        return use_frequency;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setDict_id(String dict_id) {
        this.dict_id = dict_id;
    }

    /**
     * Storing the list is the only way faults gets a value, since JSON parsing skips this field.
     */
    public void setFaults(List<FaultsDTO> faults) {
        this.faults = faults;
    }

    public void setIn_num(String in_num) {
        this.in_num = in_num;
    }

    public void setLoss_num(String loss_num) {
        this.loss_num = loss_num;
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

    /**
     * Keeps the caller's list reference; no copy is made.
     */
    public void setParts(List<PartsDTO> parts) {
        this.parts = parts;
    }

    public void setProduction_time(String production_time) {
        this.production_time = production_time;
    }

    public void setQr_codes(String qr_codes) {
        this.qr_codes = qr_codes;
    }

    public void setQuality_state(String quality_state) {
        this.quality_state = quality_state;
    }

    public void setRepair_state(String repair_state) {
        this.repair_state = repair_state;
    }

    public void setSend_num(String send_num) {
        this.send_num = send_num;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUse_frequency(String use_frequency) {
        this.use_frequency = use_frequency;
    }
}
