/*
 * Declares the remote calls that drive a map fragment through its lifecycle, and each call may
 * throw RemoteException when the binder call fails. Inflate and create receive options and saved
 * state, createView returns the view wrapped as an IObjectWrapper, and getMapAsync passes a
 * callback that receives the map later.
 */
package app.maps.remote;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.dynamic.IObjectWrapper;

import com.google.android.gms.maps.GoogleMapOptions;

/**
 * Facade for MapFragment service
 */
public interface MapFragmentDelegate extends IInterface {

    void resume() throws RemoteException;

    /**
     * The bundle is both input and output: the proxy fills it in place from the reply.
     */
    void saveInstanceState(Bundle saveInstanceState) throws RemoteException;

    void release() throws RemoteException;

    void getMapAsync(OnMapReadyCallback callback) throws RemoteException;

    void destroy() throws RemoteException;

    void create(Bundle savedInstanceState) throws RemoteException;

    IObjectWrapper createView(IObjectWrapper layoutInflaterWrapped, IObjectWrapper viewGroupWrapped, Bundle savedInstanceState) throws RemoteException;

    void inflate(IObjectWrapper activityWrapped, GoogleMapOptions googleMapOptions, Bundle savedInstanceState) throws RemoteException;

    void onLowMemory() throws RemoteException;

    void onPause() throws RemoteException;

    void onStart() throws RemoteException;

    void onStop() throws RemoteException;
}
