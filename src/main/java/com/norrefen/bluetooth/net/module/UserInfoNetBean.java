/*
 * Holds a response envelope made of a status code, a message and a nested user record, as plain
 * mutable JavaBeans with no logic of their own. A mapper or serializer fills the objects through
 * the setters or fields, and callers read them back through the getters. Nothing validates, trims
 * or converts values on the way in or out. Both classes implement Serializable, and every field is
 * a String, a boxed Integer or Boolean, or the nested record, so the whole tree can be written
 * with Java serialization.
 */
package com.norrefen.bluetooth.net.module;

import java.io.Serializable;

/**
 * Every field starts as null and stays null until set. Callers must check a value before unboxing
 * it or reading into it.
 */
public class UserInfoNetBean implements Serializable {

    /**
     * Boxed Integer rather than int, so an absent code stays null. Comparing it to an int literal,
     * as in getCode() == 0, unboxes it and throws NullPointerException when it is null.
     */
    private Integer code;
    private String msg;
    /**
     * Null until set, so code that reaches through getData() must check it before reading any
     * field of the record.
     */
    private DataBean data;

    public Integer getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public DataBean getData() {
        return data;
    }

    public void setCode(Integer code) {
        this.code = code;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Static nested class, so it can be created and deserialized without an outer UserInfoNetBean
     * instance. Its accessors keep the underscores of the field names, e.g. getContact_phone and
     * setWhats_app. Renaming a field or an accessor therefore changes the property name that
     * reflection-based mappers see.
     */
    public static class DataBean implements Serializable {

        private Integer id;
        private String avatar;
        private String email;
        private String weixin;
        private String qq;
        private String mobile;
        private String contact_phone;
        private String face_book;
        private String twitter;
        private String whats_app;
        private String wb_tencent;
        private String wb_sina;
        private String info_brief;
        private String biz_brief;
        private String real_name;
        private String id_code;
        /**
         * grade, state and soft_mode are boxed like code. Each is null when unset, and unboxing
         * one into an int throws NullPointerException in that case.
         */
        private Integer grade;
        private Integer state;
        /**
         * createtime is held as text. No date parsing or time-zone handling happens here, and
         * sorting records by it compares strings character by character.
         */
        private String createtime;
        private String addr;
        private String district_code;
        private String district_addr;
        /**
         * Boolean wrappers have three states: true, false and null. if (getIs_online()) throws
         * NullPointerException when the value is null, while Boolean.TRUE.equals(getIs_online())
         * treats null as false.
         */
        private Boolean is_online;
        private Boolean is_searchable;
        private Integer soft_mode;

        public Integer getId() {
            return id;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getEmail() {
            return email;
        }

        public String getWeixin() {
            return weixin;
        }

        public String getQq() {
            return qq;
        }

        public String getMobile() {
            return mobile;
        }

        public String getContact_phone() {
            return contact_phone;
        }

        public String getFace_book() {
            return face_book;
        }

        public String getTwitter() {
            return twitter;
        }

        public String getWhats_app() {
            return whats_app;
        }

        public String getWb_tencent() {
            return wb_tencent;
        }

        public String getWb_sina() {
            return wb_sina;
        }

        public String getInfo_brief() {
            return info_brief;
        }

        public String getBiz_brief() {
            return biz_brief;
        }

        public String getReal_name() {
            return real_name;
        }

        public String getId_code() {
            return id_code;
        }

        public Integer getGrade() {
            return grade;
        }

        public Integer getState() {
            return state;
        }

        public String getCreatetime() {
            return createtime;
        }

        public String getAddr() {
            return addr;
        }

        public String getDistrict_code() {
            return district_code;
        }

        public String getDistrict_addr() {
            return district_addr;
        }

        public Boolean getIs_online() {
            return is_online;
        }

        public Boolean getIs_searchable() {
            return is_searchable;
        }

        public Integer getSoft_mode() {
            return soft_mode;
        }

        public void setId(Integer id) {
            this.id = id;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public void setWeixin(String weixin) {
            this.weixin = weixin;
        }

        public void setQq(String qq) {
            this.qq = qq;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public void setContact_phone(String contact_phone) {
            this.contact_phone = contact_phone;
        }

        public void setFace_book(String face_book) {
            this.face_book = face_book;
        }

        public void setTwitter(String twitter) {
            this.twitter = twitter;
        }

        public void setWhats_app(String whats_app) {
            this.whats_app = whats_app;
        }

        public void setWb_tencent(String wb_tencent) {
            this.wb_tencent = wb_tencent;
        }

        public void setWb_sina(String wb_sina) {
            this.wb_sina = wb_sina;
        }

        public void setInfo_brief(String info_brief) {
            this.info_brief = info_brief;
        }

        public void setBiz_brief(String biz_brief) {
            this.biz_brief = biz_brief;
        }

        public void setReal_name(String real_name) {
            this.real_name = real_name;
        }

        public void setId_code(String id_code) {
            this.id_code = id_code;
        }

        public void setGrade(Integer grade) {
            this.grade = grade;
        }

        public void setState(Integer state) {
            this.state = state;
        }

        public void setCreatetime(String createtime) {
            this.createtime = createtime;
        }

        public void setAddr(String addr) {
            this.addr = addr;
        }

        public void setDistrict_code(String district_code) {
            this.district_code = district_code;
        }

        public void setDistrict_addr(String district_addr) {
            this.district_addr = district_addr;
        }

        public void setIs_online(Boolean is_online) {
            this.is_online = is_online;
        }

        public void setIs_searchable(Boolean is_searchable) {
            this.is_searchable = is_searchable;
        }

        public void setSoft_mode(Integer soft_mode) {
            this.soft_mode = soft_mode;
        }
    }
}
