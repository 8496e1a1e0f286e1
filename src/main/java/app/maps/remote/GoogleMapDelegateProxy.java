/*
 * Wraps a remote binder as a GoogleMapDelegate under its interface descriptor;
 * OnMapReadyCallbackStub creates one when the binder has no local GoogleMapDelegate.
 */
package app.maps.remote;

import android.os.IBinder;

import com.google.android.gms.internal.common.zza;

/**
 * Client proxy for GoogleMapDelegate.
 * @see GoogleMapDelegate
 */
public final class GoogleMapDelegateProxy extends zza implements GoogleMapDelegate {
    GoogleMapDelegateProxy(IBinder remote) {
       super(remote, "com.google.android.gms.maps.internal.IGoogleMapDelegate");
    }

}
