/*
 * Callback for a tap on a FastBle device; it receives the tapped BleDevice.
 */
package com.norrefen.bluetooth.ui.adapter;

import com.clj.fastble.data.BleDevice;

public interface OnDeviceClickListener {

    void onDeviceClick(BleDevice bleDevice);

}
