package com.norrefen.bluetooth.utils;

import app.util.CommonUtils;
import w2.SpUtils;

public class QrCodeFailedUtils {
    /**
     * 清除二维码入网失败时
     */
    public static void clearQrCodeFailed() {
        SpUtils.putBoolean("SHOW_DEVCIE_SET_QRCODE_FAILED", false);
        SpUtils.putString("DEVCIE_SET_QRCODE_FAILED_MACHINE_NO", "");
    }
    /**
     * 二维码入网失败时
     */
    public static void markQrCodeFailed() {
        SpUtils.putBoolean("SHOW_DEVCIE_SET_QRCODE_FAILED", true);
        SpUtils.putString("DEVCIE_SET_QRCODE_FAILED_MACHINE_NO", SpUtils.getString("DEVICE_NAME", ""));
    }
    /**
     * 判断是否当前二维码入网失败
     */
    public static boolean isQrCodeFailedForCurrentDevice() {
        boolean showDeviceSetQrCodeFailed = SpUtils.getBoolean("SHOW_DEVCIE_SET_QRCODE_FAILED", false);
        String failedMachineNo = SpUtils.getString("DEVCIE_SET_QRCODE_FAILED_MACHINE_NO", "");
        String currentDeviceName = SpUtils.getString("DEVICE_NAME", "");

        return CommonUtils.hasText(failedMachineNo) && CommonUtils.hasText(currentDeviceName)
                && failedMachineNo.equals(currentDeviceName) && showDeviceSetQrCodeFailed;
    }

}
