/*
 * Holds seven string fields for a selection: company, product name and code, consignee address,
 * district code and name, and phone. Every getter and setter passes values straight through, with
 * no trimming, validation or defaults, so any field may be null or empty. Fields that belong
 * together are stored independently.
 */
package com.norrefen.base.bean;

import java.io.Serializable;

public class SaleSelectItemBean implements Serializable {

    private String company_name;
    /**
     * Paired with after_sale_product_code, but the setters don't keep the name and the code
     * consistent; setting one leaves the other unchanged.
     */
    private String after_sale_product;
    private String after_sale_product_code;
    private String consignee_addr;
    /**
     * District code and district name are separate fields. Changing one through its setter does
     * not update the other, so callers must set both.
     */
    private String consignee_district_code;
    private String consignee_district_name;
    /**
     * Held as free text with no format check.
     */
    private String phone;

    public String getAfter_sale_product() {
        return after_sale_product;
    }

    public String getAfter_sale_product_code() {
        return after_sale_product_code;
    }

    public String getCompany_name() {
        return company_name;
    }

    public String getConsignee_addr() {
        return consignee_addr;
    }

    public String getConsignee_district_code() {
        return consignee_district_code;
    }

    public String getConsignee_district_name() {
        return consignee_district_name;
    }

    public String getPhone() {
        return phone;
    }

    public void setAfter_sale_product(String after_sale_product) {
        this.after_sale_product = after_sale_product;
    }

    public void setAfter_sale_product_code(String after_sale_product_code) {
        this.after_sale_product_code = after_sale_product_code;
    }

    public void setCompany_name(String company_name) {
        this.company_name = company_name;
    }

    public void setConsignee_addr(String consignee_addr) {
        this.consignee_addr = consignee_addr;
    }

    public void setConsignee_district_code(String consignee_district_code) {
        this.consignee_district_code = consignee_district_code;
    }

    public void setConsignee_district_name(String consignee_district_name) {
        this.consignee_district_name = consignee_district_name;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
