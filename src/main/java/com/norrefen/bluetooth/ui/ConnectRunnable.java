/*
 * Posted to the UI thread by connectGatt. It opens a GATT connection whose events go to a new
 * ConnectGattCallback holding this activity and device.
 */
package com.norrefen.bluetooth.ui;

import com.clj.fastble.data.BleDevice;

import com.clj.fastble.BleManager;

class ConnectRunnable implements Runnable {

	final DeviceScanActivity activity;
	final BleDevice bleDevice;

	ConnectRunnable(DeviceScanActivity activity, BleDevice bleDevice) {

		this.activity = activity;

		this.bleDevice = bleDevice;
	}

	@Override
	public void run() {

		BleManager.getInstance().connect(bleDevice, new ConnectGattCallback(this));
	}
}
