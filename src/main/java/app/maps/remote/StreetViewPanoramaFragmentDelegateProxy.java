/*
 * Implements StreetViewPanoramaFragmentDelegate over a remote binder. Each method writes its
 * arguments in parameter order into a Parcel from zza() and sends it under a fixed code. zzD is
 * used where no reply is read, and zzB where the reply carries saved state or a view. Several
 * codes match the map fragment proxy, such as resume 5, destroy 8, saveInstanceState 10 and the
 * async request 12. onStart and onStop use 13 and 14 rather than 15 and 16, so codes must be
 * checked per interface.
 */
package app.maps.remote;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.internal.common.zzc;
import com.google.android.gms.internal.common.zza;
import com.google.android.gms.dynamic.IObjectWrapper;

import com.google.android.gms.maps.StreetViewPanoramaOptions;

/**
 * Facade for StreetViewPanoramaFragment service
 */
public final class StreetViewPanoramaFragmentDelegateProxy
        extends zza
        implements StreetViewPanoramaFragmentDelegate {
    StreetViewPanoramaFragmentDelegateProxy(IBinder baseProxy) {
        super(baseProxy, "com.google.android.gms.maps.internal.IStreetViewPanoramaFragmentDelegate");
    }
     @Override
    public final void resume() throws RemoteException {
        Parcel data = zza();
        zzD(5, data);
    }

     @Override
     public final void saveInstanceState(Bundle outState) throws RemoteException {
        Parcel in = zza();
        zzc.zzd(in,outState);
        // A nonzero int at the start of the reply signals a bundle, which is read back into
        // outState in place.
        Parcel out = zzB(10, in);
        if (out.readInt() != 0) {
            outState.readFromParcel(out);
        }
        // The reply parcel is recycled after the optional bundle has been read.
        out.recycle();
    }

     @Override
     public final void release() throws RemoteException {
        Parcel data = zza();
        zzD(7, data);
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
    public final void inflate( IObjectWrapper inflaterWrapped, StreetViewPanoramaOptions options, Bundle savedInstanceState) throws RemoteException {
        Parcel data = zza();
         // The inflater wrapper goes first, then the options, then the saved state; parcel data is
         // read back in this order.
         zzc.zzf(data,inflaterWrapped);
         zzc.zzd(data,options);
        zzc.zzd(data,savedInstanceState);
        zzD(2, data);
    }

     @Override
    public final void getStreetViewPanoramaAsync( StreetViewReadyCallback callback) throws RemoteException {
        Parcel data = zza();
        // The callback is written with zzf like other interface arguments, and the panorama
        // arrives later through onStreetViewReady.
        zzc.zzf(data,callback);
        zzD(12, data);
    }

     @Override
    public final IObjectWrapper createView(IObjectWrapper layoutInflaterWrapped, IObjectWrapper viewGroupWrapped, Bundle savedInstanceState) throws RemoteException {
        Parcel data = zza();
         zzc.zzf(data,layoutInflaterWrapped);
         zzc.zzf(data,viewGroupWrapped);
         zzc.zzd(data,savedInstanceState);
        Parcel reply = zzB(4, data);
        // The binder in the reply is wrapped as the fragment's view; asInterface gives null for a
        // null binder.
        IObjectWrapper view = IObjectWrapper.Stub.asInterface(reply.readStrongBinder());
        reply.recycle();
        return view;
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
        zzD(13, data);
    }

     @Override
     public final void onStop() throws RemoteException {
        Parcel data = zza();
        zzD(14, data);
    }


}
