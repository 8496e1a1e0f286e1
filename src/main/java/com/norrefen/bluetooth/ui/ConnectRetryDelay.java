package com.norrefen.bluetooth.ui;

import rx.functions.Action1;

/**
 * Runs when the 100 ms timer fires. It repeats the MTU request for the same device with the shared
 * connectTimeout.
 */
class ConnectRetryDelay implements Action1<Long> {

    final ConnectRetryCallback callback;

    ConnectRetryDelay(ConnectRetryCallback callback) {
        this.callback = callback;
    }

    @Override
    public void call(Long aLong) {

        callback.activity.connectDevice(callback.bleDevice, DeviceScanActivity.connectTimeout);
    }
}
