/*
 * Tells whether the device name saved under DEVICE_NAME matches the name of any BLE device that
 * FastBle reports as connected.
 */
package com.norrefen.bluetooth.utils;

import app.util2.DateUtils2;
import prefs.PrefsUtil;

import com.clj.fastble.data.BleDevice;

import java.util.List;

public class ConnectedDeviceChecker {

    /**
     * 检查已保存的设备是否在已连接的 BLE 设备中
     * @return true 表示存在，false 表示不存在
     */
    public static boolean isDeviceConnected() {
        String deviceName =  PrefsUtil.getString("DEVICE_NAME", "");
        try {
            List<BleDevice> ble_ds = com.clj.fastble.BleManager.getInstance().getAllConnectedDevice();
            for (int i = 0; i < ble_ds.size(); i++) {
                String name = ble_ds.get(i).getName();
                // Blank names never match. Otherwise the comparison is exact and case-sensitive,
                // and the first match returns true. Any exception during the scan gives false.
                if(DateUtils2.hasNonBlankChar(deviceName) && DateUtils2.hasNonBlankChar(name) && deviceName.equals(name)){
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
