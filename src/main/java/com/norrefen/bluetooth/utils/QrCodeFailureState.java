/*
 * Stores a QR code setting failure together with the device name that was current at the time. The
 * failure is reported only while that same device is selected.
 */
package com.norrefen.bluetooth.utils;

import app.util2.DateUtils2;
import prefs.PrefsUtil;

/**
 * 记录二维码设置失败状态：
 * 不仅需要二维码设置失败，并且失败时的设备要与当前设备一致
 */
public class QrCodeFailureState {

    public static void clearQrCodeFailure(){
        PrefsUtil.putBoolean("SHOW_DEVCIE_SET_QRCODE_FAILED", false);
        PrefsUtil.putString("DEVCIE_SET_QRCODE_FAILED_MACHINE_NO", "");
    }
    public static void markQrCodeFailed(){
        PrefsUtil.putBoolean("SHOW_DEVCIE_SET_QRCODE_FAILED", true);
        // Copies DEVICE_NAME as it is now. If it is empty, isQrCodeFailed will report false.
        PrefsUtil.putString("DEVCIE_SET_QRCODE_FAILED_MACHINE_NO", PrefsUtil.getString("DEVICE_NAME",""));
    }

    public static boolean isQrCodeFailed(){
        boolean isQrCodeFailed=PrefsUtil.getBoolean("SHOW_DEVCIE_SET_QRCODE_FAILED",false);
        String qrCodeFailedMachineNo=PrefsUtil.getString("DEVCIE_SET_QRCODE_FAILED_MACHINE_NO","");
        String curDeviceName=PrefsUtil.getString("DEVICE_NAME","");
        // Example: a failure is marked for device A and the user switches to B, which gives false.
        // Switching back to A gives true again, because switching does not clear the stored flag.
        if(DateUtils2.hasNonBlankChar(qrCodeFailedMachineNo) &&
                DateUtils2.hasNonBlankChar(curDeviceName) &&
                qrCodeFailedMachineNo.equals(curDeviceName) &&
                isQrCodeFailed==true){
            return true;
        }else{
            return false;
        }
    }

}
