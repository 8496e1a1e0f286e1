/*
 * Entity subclass holding one record with every value stored as a string, plus separate date and
 * time strings and an upload flag that starts false. Its static converter copies some of these
 * fields into a new Record_Version7, passes loss and isSuccess to DateUtils2 for conversion to
 * numbers, and marks the copy uploaded. The two constructors either leave fields at their defaults
 * or assign each argument directly.
 */
package com.norrefen.bluetooth.bean;

import android.util.Log;

import app.util2.DateUtils2;

import db.Id;

public class RecordListBean extends Entity {

    private static final String TAG = RecordListBean.class.getSimpleName();

    /**
     * getId below overrides the Entity method and returns this annotated field.
     */
    @Id
    private int id;
    /**
     * 融合时间
     */
    private String optime;
    /**
     * 上传时间
     */
    private String createtime;
    /**
     * 光损
     */
    private String loss;
    /**
     * 1:成功(result成功),0:不合格(result不合格),2:失败(融合失败)
     */
    private String isSuccess;
    private String machine_id;
    private String imageData;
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

    public RecordListBean() {
    }

    /**
     * Builds a Record_Version7 from the given bean, or returns null when the bean is null or when
     * any step throws; the exception's stack trace is printed and not rethrown. Only optime, loss,
     * isSuccess, machine_id and imageData are copied; id, createtime, date and time are not
     * carried over.
     */
    public static Record_Version7 convertToRecord_Version(RecordListBean mRecordListBean) {
        Log.e(TAG, "convertAndSave() mRecordListBean >>>>>> : " + mRecordListBean);
        Record_Version7 mRecord_Version = null;
        if (mRecordListBean == null) {
            return null;
        }
        try {

            mRecord_Version = new Record_Version7();
            mRecord_Version.setOptime(mRecordListBean.getOptime());
            // Loss text such as "0.02" is handed to DateUtils2 for conversion with 0.0 as the
            // fallback; isSuccess below is read straight from the field with 0 as its fallback.
            mRecord_Version.setLoss(DateUtils2.parseDoubleOrDefault(mRecordListBean.getLoss(), 0.0d));
            mRecord_Version.setIsSuccess(DateUtils2.parseIntOrDefault(mRecordListBean.isSuccess, 0));
            mRecord_Version.setMachine_id(mRecordListBean.getMachine_id());
            mRecord_Version.setImageData(mRecordListBean.getImageData());
            mRecord_Version.setOptime(mRecordListBean.getOptime());
            // The copy is always flagged uploaded, whatever this bean's own isUpload value is.
            mRecord_Version.setUpload(true);
            Log.e(TAG, "convertAndSave() mRecord_Version2 >>>>>> : " + mRecord_Version);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return mRecord_Version;
    }

    public String getCreatetime() {
        return createtime;
    }

    public String getDate() {
        return date;
    }

    @Override
    public int getId() {
        return id;
    }

    public String getImageData() {
        return imageData;
    }

    public String getIsSuccess() {
        return isSuccess;
    }

    public String getLoss() {
        return loss;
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

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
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

    public void setIsSuccess(String isSuccess) {
        this.isSuccess = isSuccess;
    }

    public void setLoss(String loss) {
        this.loss = loss;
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

    /**
     * Includes every instance field, imageData in full, so the log call in convertToRecord_Version
     * writes the whole image string.
     */
    @Override
    public String toString() {
        return "RecordListBean{" +
                "id=" + id +
                ", optime='" + optime + '\'' +
                ", createtime='" + createtime + '\'' +
                ", loss='" + loss + '\'' +
                ", isSuccess='" + isSuccess + '\'' +
                ", machine_id='" + machine_id + '\'' +
                ", imageData='" + imageData + '\'' +
                ", date='" + date + '\'' +
                ", time='" + time + '\'' +
                ", isUpload=" + isUpload +
                '}';
    }

    /**
     * Assigns each argument as given, with no parsing or checks, so the isUpload argument replaces
     * the false default.
     */
    public RecordListBean(int id, String optime, String createtime, String loss, String isSuccess, String machine_id, String imageData, String date, String time, boolean isUpload) {
        this.id = id;
        this.optime = optime;
        this.createtime = createtime;
        this.loss = loss;
        this.isSuccess = isSuccess;
        this.machine_id = machine_id;
        this.imageData = imageData;
        this.date = date;
        this.time = time;
        this.isUpload = isUpload;
    }
}
