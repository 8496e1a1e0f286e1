package com.norrefen.bluetooth.newui.adapter;

/**
 * Action run once the connected machine is ready (or at once when nothing is connected).
 */
public interface ReadyCallback {
    void onReady();
}
