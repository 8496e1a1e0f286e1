/*
 * Flags in preferences that QR-code network setup failed and tags the flag with the current
 * DEVICE_NAME. The mark and clear methods write the same two keys, and the check method reads them
 * back against the current name.
 */
package com.norrefen.bluetooth.utils;

import app.util2.DateUtils2;
import prefs.PrefsUtil;

public class QrCodeFailedUtils {
    /**
     * 清除二维码入网失败时
     */
    public static void clearQrCodeFailed() {
        PrefsUtil.putBoolean("SHOW_DEVCIE_SET_QRCODE_FAILED", false);
        PrefsUtil.putString("DEVCIE_SET_QRCODE_FAILED_MACHINE_NO", "");
    }
    /**
     * 二维码入网失败时
     */
    public static void markQrCodeFailed() {
        PrefsUtil.putBoolean("SHOW_DEVCIE_SET_QRCODE_FAILED", true);
        PrefsUtil.putString("DEVCIE_SET_QRCODE_FAILED_MACHINE_NO", PrefsUtil.getString("DEVICE_NAME", ""));
    }
    /**
     * 判断是否当前二维码入网失败
     */
    public static boolean isQrCodeFailedForCurrentDevice() {
        boolean showDeviceSetQrCodeFailed = PrefsUtil.getBoolean("SHOW_DEVCIE_SET_QRCODE_FAILED", false);
        String failedMachineNo = PrefsUtil.getString("DEVCIE_SET_QRCODE_FAILED_MACHINE_NO", "");
        String currentDeviceName = PrefsUtil.getString("DEVICE_NAME", "");

        // A failure recorded while DEVICE_NAME was blank never matches. Switching to another
        // device name hides the flag without clearing it.
        return DateUtils2.hasNonBlankChar(failedMachineNo) && DateUtils2.hasNonBlankChar(currentDeviceName)
                && failedMachineNo.equals(currentDeviceName) && showDeviceSetQrCodeFailed;
    }

}
