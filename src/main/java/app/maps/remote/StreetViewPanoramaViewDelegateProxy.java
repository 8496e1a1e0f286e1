/*
 * Implements StreetViewPanoramaViewDelegate over a remote binder with the same pattern as the
 * other proxies: a Parcel from zza(), arguments written in order, then zzD or zzB with a fixed
 * code. Its codes match the map view proxy from resume through getView (3, 7, 5, 2, 9, 8, 6, 4).
 * onStart and onStop use 10 and 11 instead of 12 and 13.
 */
package app.maps.remote;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.internal.common.zzc;
import com.google.android.gms.internal.common.zza;
import com.google.android.gms.dynamic.IObjectWrapper;

/**
 * Facade for StreetViewPanoramaView service
 */
public final class StreetViewPanoramaViewDelegateProxy extends zza implements StreetViewPanoramaViewDelegate {
    StreetViewPanoramaViewDelegateProxy(IBinder baseProxy) {
        super(baseProxy, "com.google.android.gms.maps.internal.IStreetViewPanoramaViewDelegate");
    }

     @Override
     public final void resume() throws RemoteException {
        Parcel data = zza();
        zzD(3, data);
    }

     @Override
     public final void saveInstanceState(Bundle outState) throws RemoteException {
        Parcel in = zza();
        zzc.zzd(in,outState);
        // A nonzero leading int in the reply means a bundle follows and is copied into outState,
        // so the caller sees the result in the bundle it passed in.
        Parcel out = zzB(7, in);
        if (out.readInt() != 0) {
            outState.readFromParcel(out);
        }
        out.recycle();
    }

     @Override
     public final void destroy() throws RemoteException {
        Parcel data = zza();
        zzD(5, data);
    }

     @Override
     public final void create(Bundle savedInstanceState) throws RemoteException {
        Parcel data = zza();
        zzc.zzd(data,savedInstanceState);
        zzD(2, data);
    }

     @Override
     public final void getStreetViewPanoramaAsync( StreetViewReadyCallback callback) throws RemoteException {
        Parcel data = zza();
        zzc.zzf(data,callback);
        // The callback goes in as an interface argument through zzf; the panorama comes back later
        // through onStreetViewReady.
        zzD(9, data);
    }

     @Override
    public final IObjectWrapper getView() throws RemoteException {
        Parcel data = zza();
        // No arguments are sent; the binder in the reply is wrapped as the view, or gives null
        // when absent.
        Parcel reply = zzB(8, data);
        IObjectWrapper _result = IObjectWrapper.Stub.asInterface(reply.readStrongBinder());
        reply.recycle();
        return _result;
    }

     @Override
    public final void onLowMemory() throws RemoteException {
        Parcel data = zza();
        zzD(6, data );
    }

     @Override
     public final void onPause() throws RemoteException {
        Parcel data = zza();
        zzD(4, data);
    }

     @Override
     public final void onStart() throws RemoteException {
        Parcel data = zza();
        zzD(10, data);
    }

     @Override
     public final void onStop() throws RemoteException {
        Parcel data = zza();
        zzD(11, data);
    }
}
