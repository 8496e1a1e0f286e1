package com.norrefen.bluetooth.ui.widget.picker.common;

import android.util.Log;

/**
 * Log 工具: one-argument logging under a fixed tag.
 */
public class LogUtils {
    private static final String TAG = "norrefen";

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
