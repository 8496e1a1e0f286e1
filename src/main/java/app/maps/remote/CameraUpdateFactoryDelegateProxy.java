/*
 * Client-side binder proxy for the camera update factory delegate, bound to that interface
 * descriptor; it declares no calls of its own.
 */
package app.maps.remote;

import android.os.IBinder;

import com.google.android.gms.internal.common.zza;

public final class CameraUpdateFactoryDelegateProxy extends zza implements CameraUpdateFactoryDelegate {
    CameraUpdateFactoryDelegateProxy(IBinder baseProxy) {
        super(baseProxy, "com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate");
    }
}
