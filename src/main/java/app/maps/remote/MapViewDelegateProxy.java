/*
 * Implements MapViewDelegate over a remote binder: each method takes a Parcel from zza(), writes
 * its arguments and sends it under a fixed code through zzD, or through zzB when a reply has to be
 * read. Methods with the same name as in the fragment proxy use different codes (resume is 3 here
 * and 5 there), so codes cannot be copied between the two classes.
 */
package app.maps.remote;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.internal.common.zzc;
import com.google.android.gms.internal.common.zza;
import com.google.android.gms.dynamic.IObjectWrapper;

public final class MapViewDelegateProxy extends zza implements MapViewDelegate {
    MapViewDelegateProxy(IBinder baseProxy) {
        super(baseProxy, "com.google.android.gms.maps.internal.IMapViewDelegate");
    }

    @Override
    public final void resume() throws RemoteException {
        Parcel data = zza();
        zzD(3, data);
    }

    @Override
    public final void saveInstanceState(Bundle outState) throws RemoteException {
        Parcel data = zza();
        zzc.zzd(data,outState);
        // The reply starts with an int; a nonzero value means a bundle follows, and it overwrites
        // the contents of outState in place.
        Parcel reply= zzB(7, data);
        if (reply.readInt() != 0) {
            outState.readFromParcel(reply);
        }
        // The reply parcel is recycled once the bundle has been read from it.
        reply.recycle();
    }

    @Override
    public final void getMapAsync(OnMapReadyCallback callback) throws RemoteException {
        Parcel data = zza();
        zzc.zzf(data,callback);
        zzD(9, data);
    }

    @Override
    public final void destroy() throws RemoteException {
        Parcel data = zza();
        zzD(5, data);
    }

    @Override
    public final void create(Bundle savedInstanceState) throws RemoteException {
        Parcel data = zza();
        zzc.zzd(data, savedInstanceState);
        zzD(2, data);
    }

    @Override
    public final void initialize(Bundle googleMapOptions) throws RemoteException {
        Parcel data = zza();
        zzc.zzd(data, googleMapOptions);
        // The options Bundle is written with the same zzd helper used for saved state.
        zzD(10, data);
    }

    @Override
    public final void release() throws RemoteException {
        Parcel data = zza();
        zzD(11,data);
    }

    @Override
    public final IObjectWrapper getView() throws RemoteException {
        Parcel data = zza();
        // No arguments are written; the binder in the reply is wrapped as the view, or gives null
        // when absent.
        Parcel reply = zzB(8, data);
        IObjectWrapper _result = IObjectWrapper.Stub.asInterface(reply.readStrongBinder());
        reply.recycle();
        return _result;
    }

    @Override
    public final void onLowMemory() throws RemoteException {
        Parcel data = zza();
        zzD(6, data);
    }

    @Override
    public final void onPause() throws RemoteException {
        Parcel data = zza();
        zzD(4, data);
    }

    @Override
    public final void onStart() throws RemoteException {
        Parcel data = zza();
        zzD(12, data);
    }

    @Override
    public final void onStop() throws RemoteException {
        Parcel data = zza();
        zzD(13, data);
    }
}
