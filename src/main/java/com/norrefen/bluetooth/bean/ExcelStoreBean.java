/*
 * Holds one row describing an exported file: its db.Id key, machine and user ids, date text, size,
 * name and path, each with a plain getter and setter.
 */
package com.norrefen.bluetooth.bean;

import db.Id;

/**
 * One exported Excel file of fusion records, listed by ViewExportingRecordsAct.
 */
public class ExcelStoreBean extends Entity {
    /**
     * Primitive int key, so a bean not yet stored reads 0.
     */
    @Id
    private int id;
    private String machine_id;
    private String toUid;
    private String date;
    /**
     * A long, so values above Integer.MAX_VALUE (2147483647) fit; it is stored as given, with no
     * unit conversion.
     */
    private long fileSize;
    /**
     * File name and path are set separately, so nothing checks that the path ends with the name.
     */
    private String fileName;
    private String filePath;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getMachine_id() {
        return machine_id;
    }

    public void setMachine_id(String machine_id) {
        this.machine_id = machine_id;
    }

    public String getToUid() {
        return toUid;
    }

    public void setToUid(String toUid) {
        this.toUid = toUid;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }
}
