/*
 * Timer action that counts one retry on the shared counter, then starts a new connection to the
 * device its ConnectCallback was made for.
 */
package com.norrefen.bluetooth.common.ble;

import app.callback.OneArgCallback;

class ReconnectAction implements OneArgCallback<Long> {

    final ConnectCallback connectCallback;

    ReconnectAction(ConnectCallback connectCallback) {
        this.connectCallback = connectCallback;
    }

    @Override
    public void call(Long aLong) {
        AutoConnectBleKit.retryTimesIndex++;
        connectCallback.kit.connect(connectCallback.device);
    }
}
