/*
 * Receives the outcome of enabling notifications after MTU negotiation, the last step of a
 * connection: success publishes the connected state and failure tears the connection down.
 */
package com.norrefen.bluetooth.common.ble;

import com.blankj.utilcode.util.LogUtils;
import com.clj.fastble.exception.BleException;
import com.norrefen.bluetooth.app.AppContext;

import prefs.PrefsUtil;
import delegate.NotifyCallbackDelegate;

class NotifyCallback implements NotifyCallbackDelegate {

    final MtuCallback mtuCallback;
    final int mtu;

    NotifyCallback(MtuCallback mtuCallback, int mtu) {
        this.mtuCallback = mtuCallback;
        this.mtu = mtu;
    }

    @Override
    public void onNotifySuccess() {
        LogUtils.e("onNotifySuccess()！");
        // During an upgrade the negotiated MTU is stored on AppContext, and it may be 0 from
        // MtuCallback's fallback; otherwise the device name and MAC are saved again.
        if (mtuCallback.kit.isUpgrade) {
            AppContext.getAppInstance().setMtu(mtu);
            LogUtils.e("onMtuChanged:   ---> isUpgrade: " + mtuCallback.kit.isUpgrade);
        } else {
            PrefsUtil.init(mtuCallback.kit.context);
            PrefsUtil.putString("DEVICE_NAME", mtuCallback.device.getName());
            PrefsUtil.putString("DEVICE_ADDRESS", mtuCallback.device.getMac());
        }
        // The connected event is posted before the delegate hears of it; the delegate is null
        // after startDisConnect.
        AutoConnectBleKit.postEventBus(true);
        if (mtuCallback.kit.notifyCallBackDelegate != null) {
            mtuCallback.kit.notifyCallBackDelegate.onNotifySuccess();
        }
    }


    @Override
    public void onNotifyFailure(BleException exception) {
        LogUtils.e("onNotifyFailure() 通知失败错误！");
        mtuCallback.kit.startDisConnect();
        if (mtuCallback.kit.notifyCallBackDelegate != null) {
            mtuCallback.kit.notifyCallBackDelegate.onNotifyFailure(exception);
        }
    }
}
