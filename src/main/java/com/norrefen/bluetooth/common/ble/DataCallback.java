/*
 * Callback with a string data event plus start and finish notifications; BleWriter keeps several
 * instances of it.
 */
package com.norrefen.bluetooth.common.ble;

public interface DataCallback {
    void onData(String data);

    void onStart2();

    void onFinish();

}
