package com.norrefen.bluetooth.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.norrefen.bluetooth.common.ble.BleConnectionManager;

/**
 * Bound service through which data goes to the connected device (BleSender.writeChunked): each
 * piece is queued on BleConnectionManager's writer, in order.
 */
public class BluetoothLeService extends Service {

    public class LocalBinder extends Binder {
        public BluetoothLeService getService() {
            return BluetoothLeService.this;
        }
    }

    private final IBinder binder = new LocalBinder();

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public void sendData(byte[] data) {
        BleConnectionManager.getInstance().enqueueBytes(data);
    }
}
