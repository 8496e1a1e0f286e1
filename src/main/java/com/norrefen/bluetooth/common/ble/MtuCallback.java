/*
 * Handles the MTU request made after a connection. A change starts notifications through
 * NotifyCallback. A failure retries via MtuRetryAction on a 100 ms timer, restarts auto-connect
 * during an upgrade, or continues with an MTU of 0, all within the kit's shared retry budget.
 */
package com.norrefen.bluetooth.common.ble;

import android.annotation.SuppressLint;
import android.util.Log;

import com.blankj.utilcode.util.LogUtils;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;

import com.clj.fastble.callback.BleMtuChangedCallback;
import rx.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

class MtuCallback extends BleMtuChangedCallback {
    final AutoConnectBleKit kit;
    final BleDevice device;
    final int expectedMtu;

    MtuCallback(AutoConnectBleKit kit, BleDevice device, int expectedMtu) {
        this.kit = kit;
        this.device = device;
        this.expectedMtu = expectedMtu;
    }

    @Override
    public void onMtuChanged(int mtu) {
        LogUtils.e("onMtuChanged(): " + mtu);
        // Cancels a pending MTU retry; on API levels below 18 nothing further happens and
        // notifications are not set up.
        kit.clearMtuSubscription();
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
            BleConnectionManager.getInstance().watchCharacteristic(new NotifyCallback(this, mtu));
        }
    }

    @Override
    @SuppressLint({"RxLeakedSubscription", "RxSubscribeOnError"})
    public void onSetMTUFailure(BleException exception) {
        try {
            LogUtils.e("onsetMTUFailure:" + exception.toString());
            LogUtils.e("onsetMTUFailure:" + exception.getCode());
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (AutoConnectBleKit.retryTimesIndex > AutoConnectBleKit.retryTimesMax) {
            LogUtils.e("连接错误！");
            kit.startDisConnect();
        } else {
            // Only timeouts schedule a retry; other codes fall through to the checks below.
            if (exception.getCode() == BleException.ERROR_CODE_TIMEOUT)
                kit.mtuSubscription = rx.Observable.timer(100, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.io()).subscribe(new MtuRetryAction(this));
            Log.e(AutoConnectBleKit.TAG, "exception:" + exception);
            if (exception.getCode() == BleException.ERROR_CODE_OTHER) {
                // During an upgrade, an ERROR_CODE_OTHER failure restarts the whole scan by MAC
                // only, with an empty name, which also resets the retry count.
                if (kit.isUpgrade) {
                    Log.e(AutoConnectBleKit.TAG, "isUpgrade:" + kit.isUpgrade + " 开始自动重连");
                    AutoConnectBleKit.getInstance().startAutoConnect(kit.mac, "", kit.isUpgrade);
                }
            }
            // This description makes the failure act as a successful change with mtu 0, so
            // notifications still start.
            if (exception.getDescription().equalsIgnoreCase("API level lower than 21")) {
                LogUtils.e("API level lower than 21~ ");
                onMtuChanged(0);
            }
        }
    }
}
