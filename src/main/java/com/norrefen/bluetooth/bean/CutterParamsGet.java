/*
 * Holds a machine id plus a nested record whose own extra_attr is a string, kept with an update
 * user id, update time and phone type. Unlike CutterParamsBackup, the outer extra_attr here is an
 * object and not a string, so the two classes hold different shapes.
 */
package com.norrefen.bluetooth.bean;

public class CutterParamsGet {
    private ExtraAttrBean extra_attr;
    private String machine_id;

    public ExtraAttrBean getExtra_attr() {
        return extra_attr;
    }

    public void setExtra_attr(ExtraAttrBean extra_attr) {
        this.extra_attr = extra_attr;
    }

    public String getMachine_id() {
        return machine_id;
    }

    public void setMachine_id(String machine_id) {
        this.machine_id = machine_id;
    }

    /**
     * upd_uid is a primitive int, so an absent value reads as 0 rather than null, while the three
     * string fields stay null until set.
     */
    public static class ExtraAttrBean {
        private String extra_attr;
        private int upd_uid;
        private String upd_time;
        private String mobilePhoneType;

        public String getExtra_attr() {
            return extra_attr;
        }

        public void setExtra_attr(String extra_attr) {
            this.extra_attr = extra_attr;
        }

        public int getUpd_uid() {
            return upd_uid;
        }

        public void setUpd_uid(int upd_uid) {
            this.upd_uid = upd_uid;
        }

        public String getUpd_time() {
            return upd_time;
        }

        public void setUpd_time(String upd_time) {
            this.upd_time = upd_time;
        }

        public String getMobilePhoneType() {
            return mobilePhoneType;
        }

        public void setMobilePhoneType(String mobilePhoneType) {
            this.mobilePhoneType = mobilePhoneType;
        }
    }
}
