/*
 * Describes one bill or task entry: identifiers, time strings, Boolean and Integer state fields,
 * and a list of assigned users as nested UsersDTO objects. The outer accessors store and return
 * values unchanged, with no checks, copies or defaults. The nested class exposes only uid through
 * methods.
 */
package com.norrefen.base.bean.child;

import java.io.Serializable;
import java.util.List;

public class PrjListDTO implements Serializable {

    private String bill_code;
    /**
     * confirm_time, createtime, finish_time and deadline_max are plain strings. Nothing here
     * parses them or checks their order.
     */
    private String confirm_time;
    private String createtime;
    private String finish_time;
    /**
     * Like the other Integer fields, id stays null when unset rather than 0.
     */
    private Integer id;
    /**
     * Boolean wrappers, so is_overdue and is_verify can be true, false or null; unboxing a null
     * one into a boolean throws.
     */
    private Boolean is_overdue;
    private Integer send_type;
    /**
     * state, send_type and bill_type are raw integers whose codes this class doesn't interpret.
     */
    private Integer state;
    private Integer team_id;
    private String title;
    private String transport_no;
    private Boolean is_verify;
    private String transport_atch;
    private Integer bill_type;
    private String deadline_max;
    /**
     * Stored and returned as the same list reference that the caller passed or received.
     */
    private List<UsersDTO> users;

    public String getBill_code() {
        return bill_code;
    }

    public Integer getBill_type() {
        return bill_type;
    }

    public String getConfirm_time() {
        return confirm_time;
    }

    public String getCreatetime() {
        return createtime;
    }

    public String getDeadline_max() {
        return deadline_max;
    }

    public String getFinish_time() {
        return finish_time;
    }

    public Integer getId() {
        return id;
    }

    /**
     * May return null, so test it before using it in a condition.
     */
    public Boolean getIs_overdue() {
        return is_overdue;
    }

    public Boolean getIs_verify() {
        return is_verify;
    }

    public Integer getSend_type() {
        return send_type;
    }

    public Integer getState() {
        return state;
    }

    public Integer getTeam_id() {
        return team_id;
    }

    public String getTitle() {
        return title;
    }

    public String getTransport_atch() {
        return transport_atch;
    }

    public String getTransport_no() {
        return transport_no;
    }

    public List<UsersDTO> getUsers() {
        return users;
    }

    public void setBill_code(String bill_code) {
        this.bill_code = bill_code;
    }

    public void setBill_type(Integer bill_type) {
        this.bill_type = bill_type;
    }

    public void setConfirm_time(String confirm_time) {
        this.confirm_time = confirm_time;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public void setDeadline_max(String deadline_max) {
        this.deadline_max = deadline_max;
    }

    public void setFinish_time(String finish_time) {
        this.finish_time = finish_time;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setIs_overdue(Boolean is_overdue) {
        this.is_overdue = is_overdue;
    }

    public void setIs_verify(Boolean is_verify) {
        this.is_verify = is_verify;
    }

    public void setSend_type(Integer send_type) {
        this.send_type = send_type;
    }

    public void setState(Integer state) {
        this.state = state;
    }

    public void setTeam_id(Integer team_id) {
        this.team_id = team_id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTransport_atch(String transport_atch) {
        this.transport_atch = transport_atch;
    }

    public void setTransport_no(String transport_no) {
        this.transport_no = transport_no;
    }

    public void setUsers(List<UsersDTO> users) {
        this.users = users;
    }

    /**
     * Serializable like its outer class, so a PrjListDTO that holds users can still be serialized.
     * It has six fields, but only uid has a getter and setter here.
     */
    public static class UsersDTO implements Serializable {
        private String avatar;
        private Integer uid;
        private Boolean istop;
        private String name;
        private String resp_state;
        private Integer role;

        /**
         * The only field of UsersDTO reachable through methods.
         */
        public Integer getUid() {
            return uid;
        }

        public void setUid(Integer uid) {
            this.uid = uid;
        }
    }
}
