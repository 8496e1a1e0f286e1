package com.norrefen.bluetooth.common.ble;

import android.annotation.SuppressLint;
import android.util.Log;

import com.blankj.utilcode.util.OOOO0O_2;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;

import blecallback.BleMtuCallback;
import rxscheduler.IoScheduler;

import java.util.concurrent.TimeUnit;

/**
 * MTU step. Success moves on to enabling notifications through NotifyCallback with the reported
 * mtu.
 */
class MtuCallback extends BleMtuCallback {
    final AutoConnectBleKit kit;
    final BleDevice device;
    final int expectedMtu;

    MtuCallback(AutoConnectBleKit kit, BleDevice device, int expectedMtu) {
        this.kit = kit;
        this.device = device;
        this.expectedMtu = expectedMtu;
    }

    @Override
    public void onMtuChanged2(int mtu) {
        OOOO0O_2.OOO0O("onMtuChanged(): " + mtu);
        kit.clearMtuSubscription();
        // Below API 18 the chain stops here, with no notify and no connected event.
        if (android.os.Build.VERSION.SDK_INT >= 18) {
            BleConnectionManager.getInstance().startNotify(new NotifyCallback(this, mtu));
        }
    }

    @Override
    @SuppressLint({"RxLeakedSubscription", "RxSubscribeOnError"})
    public void onSetMtuFailure(BleException exception) {
        try {
            OOOO0O_2.OOO0O("onsetMTUFailure:" + exception.toString());
            OOOO0O_2.OOO0O("onsetMTUFailure:" + exception.getCode());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Shares retryTimesIndex with the connect step, which was reset to 0 on connect success.
        if (AutoConnectBleKit.retryTimesIndex > AutoConnectBleKit.retryTimesMax) {
            OOOO0O_2.OOO0O("连接错误！");
            kit.startDisConnect();
        } else {
            // Only code 100 retries the MTU request. In upgrade mode, code 102 restarts a full
            // auto-connect by MAC with an empty name. Other codes are only logged.
            if (exception.getCode() == 100)
                kit.mtuSubscription = rx.OO_2.OOOOOOO0(100, TimeUnit.MILLISECONDS).O0OOOOO(IoScheduler.io()).OOOOO0O(new MtuRetryAction(this));
            Log.e(AutoConnectBleKit.TAG, "exception:" + exception);
            if (exception.getCode() == 102) {
                if (kit.isUpgrade) {
                    Log.e(AutoConnectBleKit.TAG, "isUpgrade:" + kit.isUpgrade + " 开始自动重连");
                    AutoConnectBleKit.getInstance().startAutoConnect(kit.mac, "", kit.isUpgrade);
                }
            }
            // With this description, the notify step proceeds as if the MTU changed, with mtu 0.
            if (exception.getDescription().equalsIgnoreCase("API level lower than 21")) {
                OOOO0O_2.OOO0O("API level lower than 21~ ");
                onMtuChanged2(0);
            }
        }
    }
}
