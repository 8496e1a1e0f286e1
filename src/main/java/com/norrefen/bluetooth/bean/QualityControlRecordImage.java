package com.norrefen.bluetooth.bean;

import java.io.Serializable;

/**
 * One of the six images of a quality-control record: its slot index and the image data (hex
 * text), sent in the record's JSON.
 */
public class QualityControlRecordImage implements Serializable {

    private int index;
    private String data;

    public QualityControlRecordImage(int index, String data) {
        this.index = index;
        this.data = data;
    }

    public int getIndex() {
        return index;
    }

    public String getData() {
        return data;
    }
}
