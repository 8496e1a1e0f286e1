/*
 * Reports whether the device name saved under DEVICE_NAME equals the name of any device FastBle
 * currently lists as connected. A blank saved name or any exception yields false.
 */
package com.norrefen.bluetooth.utils;

import com.clj.fastble.data.BleDevice;

import java.util.List;

import app.util2.DateUtils2;
import prefs.PrefsUtil;
import com.clj.fastble.BleManager;

public class BleUtils {
    public static boolean isDeviceConnected() {
        String deviceName = PrefsUtil.getString("DEVICE_NAME", "");
        try {
            List<BleDevice> bleDeviceList = BleManager.getInstance().getAllConnectedDevice();
            for (int i = 0; i < bleDeviceList.size(); i++) {
                BleDevice bleDevice = bleDeviceList.get(i);
                String connectedDevice = bleDevice.getName();

                // Blank names are skipped, so two empty names never count as a match.
                if (DateUtils2.hasNonBlankChar(deviceName) && DateUtils2.hasNonBlankChar(connectedDevice)) {
                    if (deviceName.equals(connectedDevice)) {
                        return true;
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }


}
