package com.norrefen.bluetooth.ui;

import android.annotation.SuppressLint;
import android.os.Build;

import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;
import com.norrefen.bluetooth.common.ble.BleManager2;

import java.util.concurrent.TimeUnit;

import blecallback.ConnectionSetupCallback;

import rx.Observable;

import schedulers.ComputationScheduler;

/**
 * 失败时间隔100毫秒后重试
 */
class ConnectRetryCallback extends ConnectionSetupCallback {

    final DeviceScanActivity activity;
    final BleDevice bleDevice;

    ConnectRetryCallback(DeviceScanActivity activity, BleDevice bleDevice) {
        this.activity = activity;
        this.bleDevice = bleDevice;
    }

    /**
     * Treats the "API level lower than 21" failure as success with status 0. Any other failure
     * repeats negotiate after 100 ms on the computation scheduler, with no retry limit.
     */
    @Override
    @SuppressLint({"RxLeakedSubscription", "RxSubscribeOnError"})
    public void onSetupFailure(BleException exception) {

        String description = exception.getDescription();
        if (description.equalsIgnoreCase("API level lower than 21")) {

            onSetupSuccess(0);

        } else {

            // 指定间隔(100毫秒)，再次尝试
            Observable
                    .OOOOOOO0(100, TimeUnit.MILLISECONDS)
                    .O0OOOOO(ComputationScheduler.get())
                    .OO0OO(ComputationScheduler.get())
                    .OOOOO0O(new ConnectRetryDelay(this));
        }
    }

    @Override
    public void onSetupSuccess(int status) {

        // Below JELLY_BEAN_MR2 success starts nothing, so onConnectSuccess is never reported.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {

            BleManager2.getInstance().startCommunication(new ConnectResultListener(this));
        }
    }
}
