/*
 * Receives the exception each time a BleWriter write reports failure.
 */
package com.norrefen.bluetooth.common.ble;

import com.clj.fastble.exception.BleException;

public interface BleErrorCallback {
    void onWriteFailure(BleException exception);
}
