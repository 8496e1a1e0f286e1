package com.norrefen.bluetooth.ui.base;

import com.norrefen.bluetooth.common.ble.BleConnectionManager;
import com.norrefen.bluetooth.common.ble.DataCallback;

/**
 * Activity 层 - a screen with one DataCallback for the device's replies and a plain send.
 */
public class BaseBluetoothActivity extends BaseAppCompatAct {

    public void setCallback(DataCallback callback) {
        BleConnectionManager.getInstance().setCallback(callback);
    }

    public void sendMsgWithBytes(byte[] data) {
        sendBytes(data);
    }
}
