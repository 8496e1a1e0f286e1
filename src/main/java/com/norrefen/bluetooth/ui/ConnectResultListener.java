/*
 * Reports a successful notify registration to the activity as onConnectSuccess.
 */
package com.norrefen.bluetooth.ui;

import com.clj.fastble.exception.BleException;

import delegate.NotifyCallbackDelegate;

class ConnectResultListener implements NotifyCallbackDelegate {

    final ConnectRetryCallback callback;

    ConnectResultListener(ConnectRetryCallback callback) {

        this.callback = callback;
    }

    /**
     * A failure is dropped with no retry, and only the connecting dialog's timer then reacts.
     */
    @Override
    public void onNotifyFailure(BleException exception) {
    }

    @Override
    public void onNotifySuccess() {

        callback.activity.onConnectSuccess();
    }
}
