/*
 * Callback through which a chosen BLE device is passed.
 */
package com.norrefen.bluetooth.ui.adapter;

import com.clj.fastble.data.BleDevice;

public interface BleDeviceCallback {
    void onDeviceSelected(BleDevice bleDevice);
}
