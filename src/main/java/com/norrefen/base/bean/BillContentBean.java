/*
 * Serializable data holder for one after-sale order: private fields with matching getters and
 * setters, no logic or validation, so every value, including the nested accept info and both
 * lists, stays null until set. It declares no serialVersionUID, so Java derives one from the class
 * shape, and adding, removing or renaming a field changes it.
 */
package com.norrefen.base.bean;

import com.norrefen.base.bean.child.AcceptInfoDTO;
import com.norrefen.base.bean.child.OrderListDTO;
import com.norrefen.base.bean.child.PrjListDTO;
import java.io.Serializable;
import java.util.List;

/**
 * An after-sale order (work order) with its products, faults and handling.
 */
public class BillContentBean implements Serializable {

    /**
     * Kept as a String, unlike the Integer id of SaleApplicationSlipBean, so comparing ids across
     * the two needs a conversion.
     */
    private String id;
    /**
     * type and state are primitive ints: when never set they read 0, which a caller cannot tell
     * apart from a real code 0.
     */
    private int type;
    private int state;
    private String phone;
    private String company_name;
    /**
     * District name and district code are set separately, so nothing keeps the two in step.
     */
    private String consignee_district_name;
    private String consignee_district_code;
    private String consignee_addr;
    private String transport_no;
    private String remark;
    private String atch;
    /**
     * score_code is a String here, while SaleEvaluateItemBean holds it as an int.
     */
    private String score_code;
    private String score_content;
    /**
     * Writing this bean with Java serialization works only if AcceptInfoDTO, OrderListDTO and
     * PrjListDTO are Serializable too; otherwise a non-null value throws NotSerializableException.
     */
    private AcceptInfoDTO accept_info;
    private List<OrderListDTO> order_list;
    private List<PrjListDTO> prj_list;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getCompany_name() {
        return company_name;
    }

    public void setCompany_name(String company_name) {
        this.company_name = company_name;
    }

    public String getConsignee_district_name() {
        return consignee_district_name;
    }

    public void setConsignee_district_name(String consignee_district_name) {
        this.consignee_district_name = consignee_district_name;
    }

    public String getConsignee_district_code() {
        return consignee_district_code;
    }

    public void setConsignee_district_code(String consignee_district_code) {
        this.consignee_district_code = consignee_district_code;
    }

    public String getConsignee_addr() {
        return consignee_addr;
    }

    public void setConsignee_addr(String consignee_addr) {
        this.consignee_addr = consignee_addr;
    }

    public String getTransport_no() {
        return transport_no;
    }

    public void setTransport_no(String transport_no) {
        this.transport_no = transport_no;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getAtch() {
        return atch;
    }

    public void setAtch(String atch) {
        this.atch = atch;
    }

    public String getScore_code() {
        return score_code;
    }

    public void setScore_code(String score_code) {
        this.score_code = score_code;
    }

    public String getScore_content() {
        return score_content;
    }

    public void setScore_content(String score_content) {
        this.score_content = score_content;
    }

    public AcceptInfoDTO getAccept_info() {
        return accept_info;
    }

    public void setAccept_info(AcceptInfoDTO accept_info) {
        this.accept_info = accept_info;
    }

    /**
     * Returns the stored list itself, so a caller that changes it changes this bean; the setter
     * likewise keeps the list it is given.
     */
    public List<OrderListDTO> getOrder_list() {
        return order_list;
    }

    public void setOrder_list(List<OrderListDTO> order_list) {
        this.order_list = order_list;
    }

    public List<PrjListDTO> getPrj_list() {
        return prj_list;
    }

    public void setPrj_list(List<PrjListDTO> prj_list) {
        this.prj_list = prj_list;
    }
}
