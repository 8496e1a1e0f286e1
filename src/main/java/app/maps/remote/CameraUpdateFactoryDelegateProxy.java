package app.maps.remote;

import android.os.IBinder;

import app.maps.base.RemoteProxy;

/**
 * Binds only the descriptor and sends no transactions of its own.
 */
public final class CameraUpdateFactoryDelegateProxy extends RemoteProxy implements CameraUpdateFactoryDelegate {
    CameraUpdateFactoryDelegateProxy(IBinder baseProxy) {
        super(baseProxy, "com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate");
    }
}
