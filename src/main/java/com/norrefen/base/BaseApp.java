package com.norrefen.base;

import android.app.Application;

import com.norrefen.bluetooth.base.rxbus.RxBus;

/**
 * Application 层 - 基类: the app-wide event bus, the staff flag and the negotiated BLE MTU.
 */
public class BaseApp extends Application {
    private static BaseApp baseInstance;

    private boolean staffX = false;

    private int mtu = 0;

    @Override
    public void onCreate() {
        super.onCreate();
        baseInstance = this;
    }

    public static BaseApp getInstance() {
        return baseInstance;
    }

    public static BaseApp getBaseInstance() {
        return baseInstance;
    }

    public RxBus busx() {
        return RxBus.getInstance();
    }

    /**
     * Posts the event to every subscriber of the bus (the screens' onBusEvent).
     */
    public void sendEvent(Object event) {
        if (event != null) {
            busx().send(event);
        }
    }

    public boolean isStaffX() {
        return staffX;
    }

    public void setStaffX(boolean staffX) {
        this.staffX = staffX;
    }

    public int getMtu() {
        return mtu;
    }

    public void setMtu(int mtu) {
        this.mtu = mtu;
    }
}
