/*
 * Handles GATT events for one connection attempt to one device. Failures are retried through
 * ReconnectAction on a 100 ms timer until the kit's shared retry budget runs out. Success records
 * the device, hands it to BleConnectionManager and moves on to MTU negotiation. Disconnects update
 * the manager and post a disconnected event.
 */
package com.norrefen.bluetooth.common.ble;

import android.bluetooth.BluetoothGatt;

import com.blankj.utilcode.util.LogUtils;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;

import prefs.PrefsUtil;
import com.clj.fastble.callback.BleGattCallback;
import rx.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

class ConnectCallback extends BleGattCallback {

    final AutoConnectBleKit kit;
    final BleDevice device;

    ConnectCallback(AutoConnectBleKit kit, BleDevice device) {
        this.kit = kit;
        this.device = device;
    }

    @Override
    public void onStartConnect() {
    }

    @Override
    public void onConnectFail(BleDevice bleDevice, BleException exception) {
        LogUtils.e("connect_fail bleDevice_: " + bleDevice+"  exception:"+exception);
        // The timer is stored in the kit so that clearConnectionSubscription or a new
        // startAutoConnect can cancel it; ReconnectAction increments the counter before
        // reconnecting.
        if (AutoConnectBleKit.retryTimesIndex > AutoConnectBleKit.retryTimesMax) {
            LogUtils.e("连接错误！");
            kit.startDisConnect();
        } else {
            kit.connectionSubscription = rx.Observable.timer(100, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .subscribe(new ReconnectAction(this));
        }
    }

    @Override
    public void onConnectSuccess(BleDevice bleDevice, BluetoothGatt gatt, int status) {
        LogUtils.e("蓝牙连接成功: bleDevice:"+bleDevice);
        // Cancels any pending retry timer and resets the counter, so MTU retries start with the
        // full budget.
        kit.clearConnectionSubscription();
        AutoConnectBleKit.retryTimesIndex = 0;//重试次数
        // Upgrade connections skip saving the device and leave auto-reconnect disabled, as
        // startAutoConnect left it.
        if (!kit.isUpgrade) {
            String deviceName_temp = bleDevice.getName();
            String deviceMac_temp = bleDevice.getMac();
            PrefsUtil.init(kit.context);
            PrefsUtil.putString("DEVICE_NAME", deviceName_temp);
            PrefsUtil.putString("DEVICE_ADDRESS", deviceMac_temp);
            LogUtils.e(">onConnectSuccess mac: " + PrefsUtil.getString("DEVICE_ADDRESS",""));
            BleConnectionManager.getInstance().enableAutoReconnect();
        }
        // The device is registered with BleConnectionManager before the MTU request, whose
        // callback calls that manager's watchCharacteristic.
        BleConnectionManager.getInstance().setBleDevice(bleDevice);
        kit.setMtu(bleDevice, AutoConnectBleKit.MTU_SIZE_EXPECT);
    }

    @Override
    public void onDisConnected(boolean isActiveDisConnected, BleDevice bleDevice, BluetoothGatt gatt, int status) {
        LogUtils.e("onDisConnected: isActiveDisConnected："+isActiveDisConnected);
        LogUtils.e("onDisConnected: bleDevice："+bleDevice);
        LogUtils.e("onDisConnected: gatt："+gatt);
        LogUtils.e("onDisConnected: status："+status);
        BleConnectionManager.getInstance().onDisconnected();
        BleConnectionManager.getInstance().removeBleDevice(bleDevice);
        // Every disconnect updates the manager and posts a false event; only passive ones reach
        // OfflineDisconnectManager, and only while kit.isCallBack is true.
        if (isActiveDisConnected) {
            LogUtils.e("active_disconnected: ");
        } else {
            LogUtils.e("disconnected: ");
            if (kit.isCallBack) {
                OfflineDisconnectManager.getInstance().onDisconnected(bleDevice);
            }
        }
        // 触发连接中断事件
        AutoConnectBleKit.postEventBus(false);
    }
}
