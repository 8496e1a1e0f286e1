package com.norrefen.bluetooth.common.ble;

/**
 * Told when a device chosen on the scan screen is connected and its notifications are on
 * (onConnectSuccess), of a notification from it (onNotify) and of a message it sent (onMessage).
 */
public interface BleCallback {
    void onConnectSuccess();

    void onNotify();

    void onMessage(String value);
}
