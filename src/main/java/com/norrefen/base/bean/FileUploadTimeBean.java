package com.norrefen.base.bean;

import java.io.Serializable;

/**
 * Name and last-modified time of a file sent with an upload.
 */
public class FileUploadTimeBean implements Serializable {

    private String name;
    private String time;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
