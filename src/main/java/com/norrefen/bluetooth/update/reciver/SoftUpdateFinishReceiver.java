/*
 * Handles the broadcast sent when an update download finishes: it reads the file path and force
 * flag from the intent extras, passes the path to AppUpdater.installApk, and ends the process if
 * the update is forced.
 */
package com.norrefen.bluetooth.update.reciver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.norrefen.bluetooth.ui.widget.picker.common.LogUtils;

import app.util2.AppUpdater;

import java.io.File;

public class SoftUpdateFinishReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        LogUtils.i("receiver broadcast: " + intent.getAction());
        // The action must match this exact string. Any other action is only logged.
        if ("com.norrefen.appzzb.softupdatefinish".equals(intent.getAction())) {
            LogUtils.i("onReceive: 下载完成");
            // 获取广播数据
            String filePath = intent.getStringExtra("file");
            boolean isForce = intent.getBooleanExtra("isForce", false);
            LogUtils.i("filePath:" + filePath + " isForce:" + isForce);
            AppUpdater.installApk(context, filePath);
            // System.exit runs only after installApk returns, so the install request is made
            // before the process ends.
            if (isForce)
                System.exit(0);
        }
    }
}
