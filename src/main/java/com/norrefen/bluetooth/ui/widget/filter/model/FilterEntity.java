package com.norrefen.bluetooth.ui.widget.filter.model;

import java.io.Serializable;

/**
 * One choice of the filter pop-up: its key, the text shown and whether it is the chosen one.
 */
public class FilterEntity implements Serializable {

    private String key;
    private String value;
    private boolean selected;

    public FilterEntity(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
