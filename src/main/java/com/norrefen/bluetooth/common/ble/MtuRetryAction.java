/*
 * Timer action that counts one retry on the shared counter in AutoConnectBleKit, then requests the
 * same MTU for the same device again.
 */
package com.norrefen.bluetooth.common.ble;

import app.callback.OneArgCallback;

class MtuRetryAction implements OneArgCallback<Long> {

    final MtuCallback mtuCallback;

    MtuRetryAction(MtuCallback mtuCallback) {
        this.mtuCallback = mtuCallback;
    }

    @Override
    public void call(Long aLong) {
        AutoConnectBleKit.retryTimesIndex ++;
        mtuCallback.kit.setMtu(mtuCallback.device,mtuCallback.expectedMtu );
    }
}
