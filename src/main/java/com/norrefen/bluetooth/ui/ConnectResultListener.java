package com.norrefen.bluetooth.ui;

import com.clj.fastble.exception.BleException;

import blecomm.CommunicationListener;

/**
 * Reports started communication to the activity. Failures are ignored, so the connecting dialog
 * stays up until its timer or cancel.
 */
class ConnectResultListener implements CommunicationListener {

    final ConnectRetryCallback callback;

    ConnectResultListener(ConnectRetryCallback callback) {

        this.callback = callback;
    }

    @Override
    public void onFailure(BleException exception) {
    }

    @Override
    public void onSuccess() {

        callback.activity.onConnectSuccess();
    }
}
