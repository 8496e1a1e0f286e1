package com.norrefen.bluetooth.ui;

import android.bluetooth.BluetoothGatt;

import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;
import com.norrefen.bluetooth.common.ble.BleEventBus;
import com.norrefen.bluetooth.common.ble.BleManager2;

import java.util.concurrent.TimeUnit;

import blecallback.GattCallback;

import rx.Observable;

import schedulers.ComputationScheduler;

import prefs.SpUtils;

class ConnectGattCallback extends GattCallback {

    final ConnectRunnable runnable;

    ConnectGattCallback(ConnectRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void onConnectSuccess(BleDevice device, BluetoothGatt gatt, int status) {

        // The device is listed and registered with BleManager2 before negotiation starts. Its O0
        // and OO0 values are stored as the auto-connect entry.
        runnable.activity.deviceListAdapter.addDevice(device);
        runnable.activity.deviceListAdapter.notifyDataSetChanged();

        BleManager2.getInstance().setDevice(device);
        BleManager2.getInstance().onDeviceConnected();

        runnable.activity.connectDevice(device, DeviceScanActivity.connectTimeout);

        // 记录自动连接的设备
        String autoMac = device.O0();
        String autoName = device.OO0();

        SpUtils.init(runnable.activity);

        SpUtils.putString("AUTO_CONNECTE_MACHINE", autoMac);
        SpUtils.putString("AUTO_CONNECTE_NAME", autoName);
    }

    @Override
    public void onConnectFail(BleDevice device, BleException exception) {


        // Stops the spinner, then posts connectGatt for the same device 100 ms later on the
        // computation scheduler. Every failure schedules another attempt.
        runnable.activity.refreshIcon.clearAnimation();

        // 连接失败
        Observable
                .OOOOOOO0(100, TimeUnit.MILLISECONDS)
                .O0OOOOO(ComputationScheduler.get())
                .OO0OO(ComputationScheduler.get())
                .OOOOO0O(new ConnectDelayAction(this));
    }

    @Override
    public void onDisConnected(boolean isActiveDisConnected, BleDevice device, BluetoothGatt gatt, int status) {

        // The device is removed from the list and from BleManager2 on every disconnect. Only
        // disconnects not started here are broadcast.
        runnable.activity.deviceListAdapter.removeDevice(device);
        runnable.activity.deviceListAdapter.notifyDataSetChanged();

        BleManager2.getInstance().stopCommunication();
        BleManager2.getInstance().removeDevice(device);

        if (!isActiveDisConnected) {

            BleEventBus.getInstance().notifyDisconnected(device);
        }
    }

    @Override
    public void onStartConnect() {

    }
}
