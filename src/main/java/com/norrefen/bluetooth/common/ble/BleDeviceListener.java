/*
 * Callback type that BleDeviceListenerHub.notifyListeners calls with the device passed to it.
 */
package com.norrefen.bluetooth.common.ble;

import com.clj.fastble.data.BleDevice;

public interface BleDeviceListener {
    void onDeviceConnected(BleDevice bleDevice);
}
