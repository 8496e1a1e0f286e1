/*
 * Stand-in for the client side of the Maps module's panorama binder interface
 * (IStreetViewPanoramaDelegate of play-services-maps, not served), as GoogleMapDelegateProxy is
 * for the map.
 */
package app.maps.remote;

import android.os.IBinder;

import com.google.android.gms.internal.common.zza;

final class StreetViewPanoramaDelegateProxy extends zza implements StreetViewPanoramaDelegate {
    StreetViewPanoramaDelegateProxy(IBinder remote) {
        super(remote, "com.google.android.gms.maps.internal.IStreetViewPanoramaDelegate");
    }
}
