package app.maps.remote;

import android.os.IBinder;

import app.maps.base.RemoteProxy;

/**
 * Client proxy for GoogleMapDelegate.
 * @see GoogleMapDelegate
 */
public final class GoogleMapDelegateProxy extends RemoteProxy implements GoogleMapDelegate {
    /**
     * Used by OnMapReadyCallbackStub when the incoming binder has no local implementation.
     */
    GoogleMapDelegateProxy(IBinder remote) {
       super(remote, "com.google.android.gms.maps.internal.IGoogleMapDelegate");
    }

}
