package com.norrefen.bluetooth.ui;

import com.clj.fastble.data.BleDevice;

import bleclient.BleConnectionHelper;

/**
 * Posted to the UI thread by connectGatt. It starts a GATT connection whose results go to
 * ConnectGattCallback.
 */
class ConnectRunnable implements Runnable {

	final DeviceScanActivity activity;
	final BleDevice bleDevice;

	ConnectRunnable(DeviceScanActivity activity, BleDevice bleDevice) {

		this.activity = activity;

		this.bleDevice = bleDevice;
	}

	@Override
	public void run() {

		BleConnectionHelper.getInstance().connect(bleDevice, new ConnectGattCallback(this));
	}
}
