package com.clj.fastble.data;

import android.bluetooth.BluetoothDevice;

/**
 * Stand-in for FastBle's com.clj.fastble.data.BleDevice (FastBle is not served by any registry):
 * one device seen by a scan, with the members the app calls.
 */
public class BleDevice {

    private final BluetoothDevice device;
    private final String name;
    private final String mac;
    private final int rssi;

    public BleDevice(BluetoothDevice device, String name, String mac, int rssi) {
        this.device = device;
        this.name = name;
        this.mac = mac;
        this.rssi = rssi;
    }

    public BluetoothDevice getDevice() {
        return device;
    }

    public String getName() {
        return name;
    }

    public String getMac() {
        return mac;
    }

    /** Name and address together, as FastBle keys its connections. */
    public String getKey() {
        return name + mac;
    }

    public int getRssi() {
        return rssi;
    }

    @Override
    public String toString() {
        return "BleDevice{name=" + name + ", mac=" + mac + ", rssi=" + rssi + "}";
    }
}
