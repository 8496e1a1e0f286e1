/*
 * Receives GATT connect events from BleManager for one device and drives the next step. On success
 * it lists the device, registers it with BleConnectionManager, starts the MTU request through
 * DeviceScanActivity.connectDevice and saves the device as the auto-connect entry. On failure it
 * stops the refresh animation and, 100 ms later on the computation scheduler, reconnects through
 * ConnectDelayAction, with no retry limit. On disconnect it undoes the listing and registration.
 * The activity and device come from the ConnectRunnable that created it.
 */
package com.norrefen.bluetooth.ui;

import android.bluetooth.BluetoothGatt;

import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;
import com.clj.fastble.callback.BleGattCallback;
import com.norrefen.bluetooth.common.ble.BleConnectionManager;
import com.norrefen.bluetooth.common.ble.OfflineDisconnectManager;

import java.util.concurrent.TimeUnit;


import rx.Observable;

import rx.schedulers.Schedulers;

import prefs.PrefsUtil;

class ConnectGattCallback extends BleGattCallback {

    final ConnectRunnable runnable;

    ConnectGattCallback(ConnectRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void onConnectSuccess(BleDevice device, BluetoothGatt gatt, int status) {

        // The device is listed and registered with BleConnectionManager before negotiation starts. Its
        // address and name are stored as the auto-connect entry.
        runnable.activity.deviceListAdapter.addDevice(device);
        runnable.activity.deviceListAdapter.notifyDataSetChanged();

        BleConnectionManager.getInstance().setBleDevice(device);
        BleConnectionManager.getInstance().enableAutoReconnect();

        // The MTU step carries setup on: ConnectRetryCallback then watches the characteristic, and
        // its listener reports success to the activity.
        runnable.activity.connectDevice(device, DeviceScanActivity.connectTimeout);

        // 记录自动连接的设备
        String autoMac = device.getMac();
        String autoName = device.getName();

        PrefsUtil.init(runnable.activity);

        // These keys differ from DEVICE_NAME and DEVICE_ADDRESS, which onDeviceClick writes and
        // the reconnect dialog reads.
        PrefsUtil.putString("AUTO_CONNECTE_MACHINE", autoMac);
        PrefsUtil.putString("AUTO_CONNECTE_NAME", autoName);
    }

    @Override
    public void onConnectFail(BleDevice device, BleException exception) {


        // Each failure schedules one retry, and each retry builds a new ConnectGattCallback
        // through ConnectRunnable, so failures loop until a connect succeeds.
        runnable.activity.refreshIcon.clearAnimation();

        // 连接失败
        Observable
                .timer(100, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.computation())
                .observeOn(Schedulers.computation())
                .subscribe(new ConnectDelayAction(this));
    }

    @Override
    public void onDisConnected(boolean isActiveDisConnected, BleDevice device, BluetoothGatt gatt, int status) {

        // The device is removed from the list and from BleConnectionManager on every disconnect.
        // Only disconnects not started here go to OfflineDisconnectManager.
        runnable.activity.deviceListAdapter.removeDevice(device);
        runnable.activity.deviceListAdapter.notifyDataSetChanged();

        BleConnectionManager.getInstance().onDisconnected();
        BleConnectionManager.getInstance().removeBleDevice(device);

        if (!isActiveDisConnected) {

            OfflineDisconnectManager.getInstance().onDisconnected(device);
        }
    }

    @Override
    public void onStartConnect() {

    }
}
