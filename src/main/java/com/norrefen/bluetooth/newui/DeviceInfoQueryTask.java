/*
 * Delayed second step of CutInfoQueryTask: logs the device-info command as hex, then sends it
 * through the same activity, using only the state kept by that task.
 */
package com.norrefen.bluetooth.newui;

import android.util.Log;

import rx.functions.Action1;

import app.util2.FrameCodec;

class DeviceInfoQueryTask implements Action1<Long> {
    final CutInfoQueryTask cutInfoTask;

    DeviceInfoQueryTask(CutInfoQueryTask cutInfoTask) {
        this.cutInfoTask = cutInfoTask;
    }

    @Override
    public void call(Long aLong) {
        Log.e(cutInfoTask.act.TAG3, "-->查询设备信息： " + FrameCodec.toHexString(cutInfoTask.deviceInfoCommand));
        cutInfoTask.act.sendBytes(cutInfoTask.deviceInfoCommand);
    }
}
