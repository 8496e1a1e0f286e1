/*
 * Pairs a machine_id, a createtime and an is_write flag with a nested ConfigBean of settings.
 * ConfigBean holds its switches as boxed Boolean and its rent start, end and count as strings, and
 * neither class implements Serializable.
 */
package com.norrefen.bluetooth.net.module;

public class ManageDataBean {

    private String machine_id;
    private String createtime;
    /**
     * Primitive boolean, so it defaults to false when never set; the isIs_write and setIs_write
     * pair gives bean introspection the property name is_write.
     */
    private boolean is_write;
    private ConfigBean config;

    public ConfigBean getConfig() {
        return config;
    }

    public String getCreatetime() {
        return createtime;
    }

    public String getMachine_id() {
        return machine_id;
    }

    public boolean isIs_write() {
        return is_write;
    }

    public void setConfig(ConfigBean config) {
        this.config = config;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public void setIs_write(boolean is_write) {
        this.is_write = is_write;
    }

    public void setMachine_id(String machine_id) {
        this.machine_id = machine_id;
    }

    /**
     * Every flag is a boxed Boolean that stays null when unset, so a caller must null-check it
     * before using it in an if or unboxing it, or a NullPointerException follows.
     */
    public static class ConfigBean {

        private Boolean is_scan_use;
        private Boolean is_gps;
        private Boolean is_hint;
        private Boolean is_rent;
        /**
         * rent_start, rent_end and rent_cnts are strings stored as given, and this class neither
         * parses nor checks them.
         */
        private String rent_end;
        private String rent_cnts;
        private String rent_start;
        private Boolean is_login_log;

        public Boolean getIs_gps() {
            return is_gps;
        }

        public Boolean getIs_hint() {
            return is_hint;
        }

        public Boolean getIs_login_log() {
            return is_login_log;
        }

        public Boolean getIs_rent() {
            return is_rent;
        }

        public Boolean getIs_scan_use() {
            return is_scan_use;
        }

        public String getRent_cnts() {
            return rent_cnts;
        }

        public String getRent_end() {
            return rent_end;
        }

        public String getRent_start() {
            return rent_start;
        }

        public void setIs_gps(Boolean is_gps) {
            this.is_gps = is_gps;
        }

        public void setIs_hint(Boolean is_hint) {
            this.is_hint = is_hint;
        }

        public void setIs_login_log(Boolean is_login_log) {
            this.is_login_log = is_login_log;
        }

        public void setIs_rent(Boolean is_rent) {
            this.is_rent = is_rent;
        }

        public void setIs_scan_use(Boolean is_scan_use) {
            this.is_scan_use = is_scan_use;
        }

        public void setRent_cnts(String rent_cnts) {
            this.rent_cnts = rent_cnts;
        }

        public void setRent_end(String rent_end) {
            this.rent_end = rent_end;
        }

        public void setRent_start(String rent_start) {
            this.rent_start = rent_start;
        }
    }
}
