/*
 * Stand-in for the receiving side of the Maps module's panorama-ready binder callback
 * (IOnStreetViewPanoramaReadyCallback of play-services-maps, not served), as
 * OnMapReadyCallbackStub is for the map: code 1 delivers the panorama delegate.
 */
package app.maps.remote;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.internal.common.zzb;

public abstract class OnStreetViewPanoramaReadyCallbackStub extends zzb implements StreetViewReadyCallback {

    public OnStreetViewPanoramaReadyCallbackStub() {
        super("com.google.android.gms.maps.internal.IOnStreetViewPanoramaReadyCallback");
    }

    @Override
    protected final boolean zza(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        if (code != 1) {
            return false;
        }
        IBinder binder = data.readStrongBinder();
        StreetViewPanoramaDelegate panorama = null;
        if (binder != null) {
            IInterface local = binder.queryLocalInterface("com.google.android.gms.maps.internal.IStreetViewPanoramaDelegate");
            panorama = local instanceof StreetViewPanoramaDelegate
                    ? (StreetViewPanoramaDelegate) local : new StreetViewPanoramaDelegateProxy(binder);
        }
        onStreetViewReady(panorama);
        reply.writeNoException();
        return true;
    }
}
