/*
 * Receives onMapReady calls from a binder caller. zza dispatches incoming transactions, and code 1
 * reads a map binder, turns it into a GoogleMapDelegate and calls the subclass's onMapReady.
 * Subclasses supply only onMapReady.
 */
package app.maps.remote;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.internal.common.zzb;

/**
 * Server stub for {@link OnMapReadyCallback}
 */
public abstract class OnMapReadyCallbackStub extends zzb implements OnMapReadyCallback {

    public OnMapReadyCallbackStub() {
        super("com.google.android.gms.maps.internal.IOnMapReadyCallback");
    }

    @Override
    protected final boolean zza(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        switch (code) {
            case 1:
                IBinder binder = data.readStrongBinder();
                GoogleMapDelegate googleMap;
                // A null binder gives a null map, which is passed to onMapReady unchanged.
                if (binder == null) {
                    googleMap = null;
                } else {
                    // queryLocalInterface returns the object itself when it lives in this process,
                    // so no proxy is needed then.
                    IInterface iInterface = binder.queryLocalInterface("com.google.android.gms.maps.internal.IGoogleMapDelegate");
                    // Use the local implementation if present, otherwise wrap the remote binder
                    if (iInterface instanceof GoogleMapDelegate) {
                        googleMap = (GoogleMapDelegate) iInterface;
                    } else {
                        googleMap = new GoogleMapDelegateProxy(binder);
                    }
                }

                this.onMapReady(googleMap);
                // The no-exception header is written only after onMapReady returns normally.
                reply.writeNoException();
                return true;
            default:
                return false;
        }
    }
}
