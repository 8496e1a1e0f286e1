/*
 * Handles the result of the MTU request that DeviceScanActivity.connectDevice sends for one
 * device. A set MTU, or the old-API failure treated as status 0, leads to a characteristic watch
 * whose ConnectResultListener reports success. Other failures loop back through ConnectRetryDelay
 * to connectDevice, which creates a new instance of this class.
 */
package com.norrefen.bluetooth.ui;

import android.annotation.SuppressLint;
import android.os.Build;

import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;
import com.clj.fastble.callback.BleMtuChangedCallback;
import com.norrefen.bluetooth.common.ble.BleConnectionManager;

import java.util.concurrent.TimeUnit;


import rx.Observable;

import rx.schedulers.Schedulers;

/**
 * 失败时间隔100毫秒后重试
 */
class ConnectRetryCallback extends BleMtuChangedCallback {

    final DeviceScanActivity activity;
    final BleDevice bleDevice;

    ConnectRetryCallback(DeviceScanActivity activity, BleDevice bleDevice) {
        this.activity = activity;
        this.bleDevice = bleDevice;
    }

    /**
     * Treats the "API level lower than 21" failure as success with status 0. Any other failure
     * repeats the MTU request after 100 ms on the computation scheduler, with no retry limit.
     */
    @Override
    @SuppressLint({"RxLeakedSubscription", "RxSubscribeOnError"})
    public void onSetMTUFailure(BleException exception) {

        String description = exception.getDescription();
        if (description.equalsIgnoreCase("API level lower than 21")) {

            // Status 0 reaches the same watch step, and onMtuChanged does not read the value.
            onMtuChanged(0);

        } else {

            // 指定间隔(100毫秒)，再次尝试
            Observable
                    .timer(100, TimeUnit.MILLISECONDS)
                    .subscribeOn(Schedulers.computation())
                    .observeOn(Schedulers.computation())
                    .subscribe(new ConnectRetryDelay(this));
        }
    }

    @Override
    public void onMtuChanged(int status) {

        // Below API 18 nothing happens, so the activity never gets onConnectSuccess from this
        // path.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {

            BleConnectionManager.getInstance().watchCharacteristic(new ConnectResultListener(this));
        }
    }
}
