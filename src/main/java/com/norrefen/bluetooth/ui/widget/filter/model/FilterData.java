/*
 * A Serializable holder of a FilterView's choices: getFilters returns the live list, which starts
 * empty, and setFilters stores the given list itself.
 */
package com.norrefen.bluetooth.ui.widget.filter.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The choices a FilterView offers.
 */
public class FilterData implements Serializable {

    private List<FilterEntity> filters = new ArrayList<>();

    public List<FilterEntity> getFilters() {
        return filters;
    }

    public void setFilters(List<FilterEntity> filters) {
        this.filters = filters;
    }
}
