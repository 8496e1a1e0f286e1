package com.norrefen.bluetooth.bean;

import java.io.Serializable;

/**
 * One blade position of the cutter's rotation scale; checked marks the current one.
 */
public class ScaleBean implements Serializable {

    private String number;
    private int value;
    private boolean checked;

    public ScaleBean() {
    }

    public ScaleBean(int value, boolean checked) {
        this.value = value;
        this.checked = checked;
    }

    public String getNumber() {
        return number;
    }

    public int getValue() {
        return value;
    }

    public boolean isChecked() {
        return checked;
    }
}
