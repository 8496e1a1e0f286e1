package com.norrefen.bluetooth.bean;

import android.graphics.Rect;

/**
 * One picture of the preview pager: its path or URL and the screen bounds it opens from.
 */
public class PreviewViewInfo {

    private String url;
    private Rect bounds;

    public PreviewViewInfo(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public void setBounds(Rect bounds) {
        this.bounds = bounds;
    }
}
