package com.norrefen.bluetooth.common.ble;

import android.bluetooth.BluetoothGatt;

import com.blankj.utilcode.util.OOOO0O_2;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;

import prefs.PrefsUtil;
import blecallback.BleGattCallback;
import rxscheduler.IoScheduler;

import java.util.concurrent.TimeUnit;

/**
 * Callback for one device's connect. It keeps the kit and device so that retries target the same
 * device.
 */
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
        OOOO0O_2.OOO0O("connect_fail bleDevice_: " + bleDevice+"  exception:"+exception);
        // Gives up once the shared counter exceeds retryTimesMax. Otherwise ReconnectAction is
        // scheduled with 100 and TimeUnit.MILLISECONDS.
        if (AutoConnectBleKit.retryTimesIndex > AutoConnectBleKit.retryTimesMax) {
            OOOO0O_2.OOO0O("连接错误！");
            kit.startDisConnect();
        } else {
            // Stored so that clearConnectionSubscription and releaseAllSubscription can cancel it.
            kit.connectionSubscription = rx.OO_2.OOOOOOO0(100, TimeUnit.MILLISECONDS).O0OOOOO(IoScheduler.io())
                    .OO0OO(IoScheduler.io())
                    .OOOOO0O(new ReconnectAction(this));
        }
    }

    @Override
    public void onConnectSuccess(BleDevice bleDevice, BluetoothGatt gatt, int status) {
        OOOO0O_2.OOO0O("蓝牙连接成功: bleDevice:"+bleDevice);
        // Cancels any pending reconnect and resets the counter, so the MTU step starts with a full
        // set of retries.
        kit.clearConnectionSubscription();
        AutoConnectBleKit.retryTimesIndex = 0;//重试次数
        // Only non-upgrade connections save the name and address to prefs and call
        // handleConnected.
        if (!kit.isUpgrade) {
            String deviceName_temp = bleDevice.OO0OO();
            String deviceMac_temp = bleDevice.OO0O();
            PrefsUtil.init(kit.context);
            PrefsUtil.putString("DEVICE_NAME", deviceName_temp);
            PrefsUtil.putString("DEVICE_ADDRESS", deviceMac_temp);
            OOOO0O_2.OOO0O(">onConnectSuccess mac: " + PrefsUtil.getString("DEVICE_ADDRESS",""));
            BleConnectionManager.getInstance().handleConnected();
        }
        BleConnectionManager.getInstance().setConnectedDevice(bleDevice);
        kit.setMtu(bleDevice, AutoConnectBleKit.MTU_SIZE_EXPECT);
    }

    @Override
    public void onDisConnected(boolean isActiveDisConnected, BleDevice bleDevice, BluetoothGatt gatt, int status) {
        OOOO0O_2.OOO0O("onDisConnected: isActiveDisConnected："+isActiveDisConnected);
        OOOO0O_2.OOO0O("onDisConnected: bleDevice："+bleDevice);
        OOOO0O_2.OOO0O("onDisConnected: gatt："+gatt);
        OOOO0O_2.OOO0O("onDisConnected: status："+status);
        BleConnectionManager.getInstance().handleDisconnect();
        BleConnectionManager.getInstance().releaseDevice(bleDevice);
        // Only passive disconnects reach OfflineDisconnectManager, and only while isCallBack is
        // true. Both kinds post the disconnected event.
        if (isActiveDisConnected) {
            OOOO0O_2.OOO0O("active_disconnected: ");
        } else {
            OOOO0O_2.OOO0O("disconnected: ");
            if (kit.isCallBack) {
                OfflineDisconnectManager.getInstance().onDisconnected(bleDevice);
            }
        }
        // 触发连接中断事件
        AutoConnectBleKit.postEventBus(false);
    }
}
