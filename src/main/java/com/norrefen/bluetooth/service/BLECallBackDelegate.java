package com.norrefen.bluetooth.service;

import com.norrefen.bluetooth.common.ble.BleGlobalKit;

/**
 * The older screens' BLE callback, fed by BleGlobalKit: connection state and each received frame.
 */
public interface BLECallBackDelegate {
    void connected();

    void disconnected();

    void receivedMsg(String msg);

    default void sendBleMsg(byte[] data) {
        BleGlobalKit.getInstance().sendMsgWithBytes(data);
    }

    default void sendMsgWithBytes(byte[] data) {
        BleGlobalKit.getInstance().sendMsgWithBytes(data);
    }
}
