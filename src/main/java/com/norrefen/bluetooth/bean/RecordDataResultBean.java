/*
 * Serializable holder for a single record: timestamps as strings, an image string, a result code,
 * loss as a Double, identifiers and a nested LocationBean. Getters and setters only store and
 * return values; all numeric fields are boxed, so absent values stay null rather than zero.
 */
package com.norrefen.bluetooth.bean;

import java.io.Serializable;

public class RecordDataResultBean implements Serializable {
    /**
     * 上传时间
     */
    private String createtime;
    private Integer id;
    /**
     * 融合图
     */
    private String imageData;
    /**
     * 1:成功(result成功),0:不合格(result不合格),2:失败(融合失败)
     */
    private Integer isSuccess;
    /**
     * 上传位置信息
     */
    private LocationBean location;
    /**
     * 光损
     */
    private Double loss;
    private String machine_id;
    /**
     * 融合时间
     */
    private String optime;
    private String user_mobile;

    public String getCreatetime() {
        return createtime;
    }

    public Integer getId() {
        return id;
    }

    public String getImageData() {
        return imageData;
    }

    /**
     * May return null, so compare with equals or check for null first; unboxing null, as in
     * getIsSuccess() == 1, throws NullPointerException.
     */
    public Integer getIsSuccess() {
        return isSuccess;
    }

    public LocationBean getLocation() {
        return location;
    }

    /**
     * Loss is a Double here, while RecordListBean keeps the same kind of value as a String and its
     * convertToRecord_Version turns that string back into a double.
     */
    public Double getLoss() {
        return loss;
    }

    public String getMachine_id() {
        return machine_id;
    }

    public String getOptime() {
        return optime;
    }

    public String getUser_mobile() {
        return user_mobile;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setImageData(String imageData) {
        this.imageData = imageData;
    }

    public void setIsSuccess(Integer isSuccess) {
        this.isSuccess = isSuccess;
    }

    public void setLocation(LocationBean location) {
        this.location = location;
    }

    public void setLoss(Double loss) {
        this.loss = loss;
    }

    public void setMachine_id(String machine_id) {
        this.machine_id = machine_id;
    }

    public void setOptime(String optime) {
        this.optime = optime;
    }

    public void setUser_mobile(String user_mobile) {
        this.user_mobile = user_mobile;
    }

    /**
     * Nested position data, Serializable so the outer record can still be serialized while holding
     * a non-null location; lat, lng and altitude are Doubles that stay null when not supplied.
     */
    public static class LocationBean implements Serializable {
        private String addr;
        private Double lat;
        private Double lng;
        /**
         * Time is kept as a raw string; nothing here parses or checks its format.
         */
        private String time;
        private Double altitude;

        public Double getAltitude() {
            return altitude;
        }

        public void setAltitude(Double altitude) {
            this.altitude = altitude;
        }

        public String getAddr() {
            return addr;
        }

        public Double getLat() {
            return lat;
        }

        public Double getLng() {
            return lng;
        }

        public String getTime() {
            return time;
        }

        public void setAddr(String addr) {
            this.addr = addr;
        }

        public void setLat(Double lat) {
            this.lat = lat;
        }

        public void setLng(Double lng) {
            this.lng = lng;
        }

        public void setTime(String time) {
            this.time = time;
        }
    }
}
