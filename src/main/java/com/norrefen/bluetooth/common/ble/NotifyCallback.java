package com.norrefen.bluetooth.common.ble;

import com.blankj.utilcode.util.OOOO0O_2;
import com.clj.fastble.exception.BleException;
import com.norrefen.bluetooth.app.AppContext;

import prefs.PrefsUtil;
import delegate.NotifyCallbackDelegate;

/**
 * Last setup step. The connected event is posted only after notifications succeed, not at connect
 * success.
 */
class NotifyCallback implements NotifyCallbackDelegate {

    final MtuCallback mtuCallback;
    final int mtu;

    NotifyCallback(MtuCallback mtuCallback, int mtu) {
        this.mtuCallback = mtuCallback;
        this.mtu = mtu;
    }

    @Override
    public void onNotifySuccess() {
        OOOO0O_2.OOO0O("onNotifySuccess()！");
        // Upgrade connections hand the mtu to AppContext. Other connections save the name and
        // address to prefs again.
        if (mtuCallback.kit.isUpgrade) {
            AppContext.getInstance2().setMtu(mtu);
            OOOO0O_2.OOO0O("onMtuChanged:   ---> isUpgrade: " + mtuCallback.kit.isUpgrade);
        } else {
            PrefsUtil.init(mtuCallback.kit.context);
            PrefsUtil.putString("DEVICE_NAME", mtuCallback.device.OO0OO());
            PrefsUtil.putString("DEVICE_ADDRESS", mtuCallback.device.OO0O());
        }
        AutoConnectBleKit.postEventBus(true);
        // Forwarded only if a delegate was set after the last startDisConnect, which clears it.
        if (mtuCallback.kit.notifyCallBackDelegate != null) {
            mtuCallback.kit.notifyCallBackDelegate.onNotifySuccess();
        }
    }


    @Override
    public void onNotifyFailure2(BleException exception) {
        OOOO0O_2.OOO0O("onNotifyFailure() 通知失败错误！");
        // Any notify failure tears down the whole session.
        mtuCallback.kit.startDisConnect();
        if (mtuCallback.kit.notifyCallBackDelegate != null) {
            mtuCallback.kit.notifyCallBackDelegate.onNotifyFailure2(exception);
        }
    }
}
