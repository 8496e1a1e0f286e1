/*
 * Entity subclass holding optime, machine_id, an image string, date and time strings and an upload
 * flag that starts false. It only stores and returns values; unlike RecordListBean, its id field
 * carries no @Id annotation.
 */
package com.norrefen.bluetooth.bean;

public class RecordLogs extends Entity {
    private static final String TAG = "RecordLogs";

    private int id;
    /**
     * 融合时间
     */
    private String optime;

    private String machine_id;
    /**
     * Starts as an empty string rather than null, though setImageData can still store null.
     */
    private String imageData = "";
    /**
     * 日期，存的是：2023-02-19 格式
     */
    private String date;
    /**
     * 16:56:19格式
     */
    private String time;
    /**
     * 是否上传
     * <p>
     * true: 已上传
     * false: 未上传
     */
    private boolean isUpload = false;


    public String getDate() {
        return date;
    }

    /**
     * Overrides the Entity method with the plain id field set through setId.
     */
    @Override
    public int getId() {
        return id;
    }

    public String getImageData() {
        return imageData;
    }

    public String getMachine_id() {
        return machine_id;
    }

    public String getOptime() {
        return optime;
    }

    public String getTime() {
        return time;
    }

    public boolean isUpload() {
        return isUpload;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setImageData(String imageData) {
        this.imageData = imageData;
    }

    public void setMachine_id(String machine_id) {
        this.machine_id = machine_id;
    }

    public void setOptime(String optime) {
        this.optime = optime;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setUpload(boolean upload) {
        isUpload = upload;
    }

}
