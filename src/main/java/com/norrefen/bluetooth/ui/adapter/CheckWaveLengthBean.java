package com.norrefen.bluetooth.ui.adapter;

import java.io.Serializable;

/**
 * One wavelength of the wavelength list: its name (e.g. "1310nm"), the device's index for it and
 * whether it is ticked.
 */
public class CheckWaveLengthBean implements Serializable {

    private String name;
    private int index;
    private boolean checked;

    public CheckWaveLengthBean(String name, int index, boolean checked) {
        this.name = name;
        this.index = index;
        this.checked = checked;
    }

    public String getName() {
        return name;
    }

    public int getIndex() {
        return index;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
