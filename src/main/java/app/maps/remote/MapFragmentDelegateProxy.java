/*
 * Implements MapFragmentDelegate by writing each call's arguments into a Parcel taken from zza()
 * and sending it to the remote binder under a fixed transaction code. Calls sent through zzD read
 * no reply here. saveInstanceState and createView go through zzB, read the reply Parcel and
 * recycle it afterwards. The code numbers and the order of writes in each method must stay as they
 * are, since parcel data is read back in the same order it was written.
 */
package app.maps.remote;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.internal.common.zzc;
import com.google.android.gms.internal.common.zza;
import com.google.android.gms.dynamic.IObjectWrapper;

import com.google.android.gms.maps.GoogleMapOptions;

/**
 * Facade for MapFragment service
 */
public final class MapFragmentDelegateProxy extends zza implements MapFragmentDelegate {
    /**
     * The descriptor string names the remote interface these calls are addressed to.
     */
    MapFragmentDelegateProxy(IBinder baseProxy) {
        super(baseProxy, "com.google.android.gms.maps.internal.IMapFragmentDelegate");
    }

    @Override
    public final void resume() throws RemoteException {
        Parcel data = zza();
        zzD(5, data);
    }

    @Override
    public final void saveInstanceState(Bundle saveInstanceState) throws RemoteException {
        Parcel data = zza();
        zzc.zzd(data, saveInstanceState);
        // A nonzero int in the reply means a bundle follows, and it is read back into the caller's
        // bundle in place; on zero the bundle is left untouched.
        Parcel reply = zzB(10, data);
        if (reply.readInt() != 0) {
            saveInstanceState.readFromParcel(reply);
        }
        reply.recycle();
    }

    @Override
    public final void release() throws RemoteException {
        Parcel data = zza();
        zzD(7, data);
    }

    @Override
    public final void getMapAsync(OnMapReadyCallback callback) throws RemoteException {
        Parcel data = zza();
        // Interface arguments such as this callback are written with zzf, while bundles and
        // options are written with zzd.
        zzc.zzf(data,callback);
        zzD(12, data);
    }

    @Override
    public final void destroy() throws RemoteException {
        Parcel data = zza();
        zzD(8, data);
    }


    @Override
    public final void create(Bundle savedInstanceState) throws RemoteException {
        Parcel data = zza();
        zzc.zzd(data,savedInstanceState);
        zzD(3, data);
    }


    @Override
    public final IObjectWrapper createView(
            IObjectWrapper layoutInflaterWrapped,
            IObjectWrapper viewGroupWrapped,
            Bundle savedInstanceState) throws RemoteException {
        Parcel data = zza();
        // Arguments are written in parameter order: the inflater wrapper, then the parent wrapper,
        // then the saved state.
        zzc.zzf(data,layoutInflaterWrapped);
        zzc.zzf(data,viewGroupWrapped);
        zzc.zzd(data,savedInstanceState);
        Parcel reply = zzB(4, data);
        // The reply carries a binder for the created view, which is turned back into an
        // IObjectWrapper; asInterface gives null when the binder is null.
        IObjectWrapper _result = IObjectWrapper.Stub.asInterface(reply.readStrongBinder());
        reply.recycle();
        return _result;
    }

    @Override
    public final void inflate(
            IObjectWrapper activityWrapped,
            GoogleMapOptions googleMapOptions,
            Bundle savedInstanceState) throws RemoteException {
        Parcel data = zza();
        zzc.zzf(data,activityWrapped);
        // Options and saved state are both written with zzd, after the activity wrapper.
        zzc.zzd(data,googleMapOptions);
        zzc.zzd(data, savedInstanceState);
        zzD(2, data);
    }

    @Override
    public final void onLowMemory() throws RemoteException {
        Parcel data = zza();
        zzD(9, data);
    }

    @Override
    public final void onPause() throws RemoteException {
        Parcel data = zza();
        zzD(6, data);
    }


    @Override
    public final void onStart() throws RemoteException {
        Parcel data = zza();
        zzD(15, data);
    }

    @Override
    public final void onStop() throws RemoteException {
        Parcel data = zza();
        zzD(16, data);
    }


}
