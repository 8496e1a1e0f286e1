/*
 * Keeps one process-wide list of BleDeviceListener objects, reached through getInstance, and fans
 * a device out to them. Callers register with addListener, and notifyListeners calls
 * onDeviceConnected on each registered listener in the order it was added.
 */
package com.norrefen.bluetooth.common.ble;

import com.clj.fastble.data.BleDevice;

import java.util.ArrayList;
import java.util.List;

public class BleDeviceListenerHub {
    private List<BleDeviceListener> listeners = new ArrayList<>();

    // 单例模式
    private static class InstanceHolder {
        private static final BleDeviceListenerHub INSTANCE = new BleDeviceListenerHub();
    }

    public static BleDeviceListenerHub getInstance() {
        return InstanceHolder.INSTANCE;
    }

    // 添加监听者
    public void addListener(BleDeviceListener listener) {
        // Duplicates are not checked, so a listener added twice is called twice per notification.
        listeners.add(listener);
    }

    // 移除监听者
    public void removeListener(BleDeviceListener listener) {
        listeners.remove(listener);
    }

    // 通知所有监听者
    public void notifyListeners(BleDevice bleDevice) {
        // The size is read again on each pass, so a listener added during notification is also
        // called in the same pass.
        for (int i = 0; i < listeners.size(); i++) {
            BleDeviceListener listener = listeners.get(i);
            listener.onDeviceConnected(bleDevice);
        }
    }
}
