package com.norrefen.bluetooth.common.ble;

import com.clj.fastble.data.BleDevice;

/**
 * Reacts to a device that drops the link on its own (a passive disconnect): connects to the same
 * device again through AutoConnectBleKit.
 */
public class OfflineDisconnectManager {
    private static final OfflineDisconnectManager instance = new OfflineDisconnectManager();

    public static OfflineDisconnectManager getInstance() {
        return instance;
    }

    public void onDisconnected(BleDevice bleDevice) {
        if (bleDevice == null) {
            return;
        }
        AutoConnectBleKit kit = AutoConnectBleKit.getInstance();
        kit.startAutoConnect(bleDevice.getMac(), bleDevice.getName(), kit.isUpgrade());
    }
}
