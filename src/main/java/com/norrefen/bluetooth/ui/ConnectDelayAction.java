/*
 * Once the 100 ms timer after a failed GATT connect fires, starts a new connect to the same device
 * through the activity.
 */
package com.norrefen.bluetooth.ui;

import rx.functions.Action1;

class ConnectDelayAction implements Action1<Long> {

    final ConnectGattCallback gattCallback;

    ConnectDelayAction(ConnectGattCallback gattCallback) {
        this.gattCallback = gattCallback;
    }

    @Override
    public void call(Long aLong) {

        gattCallback.runnable.activity.connectGatt(gattCallback.runnable.bleDevice);
    }
}
