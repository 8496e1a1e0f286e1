package com.norrefen.bluetooth.utils;

import com.clj.fastble.data.BleDevice;

import java.util.List;

import app.util.CommonUtils;
import w2.SpUtils;
import i0.BleConnectionHelper;

public class BleUtils {
    public static boolean isDeviceConnected() {
        String deviceName = SpUtils.getString("DEVICE_NAME", "");
        try {
            List<BleDevice> bleDeviceList = BleConnectionHelper.getInstance().getConnectedDevices();
            for (int i = 0; i < bleDeviceList.size(); i++) {
                BleDevice bleDevice = bleDeviceList.get(i);
                String connectedDevice = bleDevice.getName();

                if (CommonUtils.hasText(deviceName) && CommonUtils.hasText(connectedDevice)) {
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
