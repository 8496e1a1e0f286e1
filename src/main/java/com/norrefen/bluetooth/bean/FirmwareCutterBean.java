package com.norrefen.bluetooth.bean;

import java.io.Serializable;

/**
 * The cutter's firmware entry of the update info: download URI and version.
 */
public class FirmwareCutterBean implements Serializable {

    private String uri;
    private String ver;

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public String getVer() {
        return ver;
    }

    public void setVer(String ver) {
        this.ver = ver;
    }
}
