/*
 * Declares the remote calls that drive a map view through its lifecycle, and each may throw
 * RemoteException. Unlike the fragment facade, it takes its options as a Bundle in initialize and
 * returns its view from getView without arguments.
 */
package app.maps.remote;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.dynamic.IObjectWrapper;

/**
 * Facade for MapView service
 */
public interface MapViewDelegate extends IInterface {
    void resume() throws RemoteException;

    /**
     * The proxy fills this bundle in place from the reply.
     */
    void saveInstanceState(Bundle outState) throws RemoteException;

    void getMapAsync(OnMapReadyCallback callback)throws RemoteException;

    void destroy()throws RemoteException;

    void create(Bundle savedInstanceState)throws RemoteException;

    void initialize(Bundle googleMapOptions)throws RemoteException;

    void release() throws RemoteException;

    IObjectWrapper getView()throws RemoteException;

    void onLowMemory()throws RemoteException;

    void onPause()throws RemoteException;

    void onStart()throws RemoteException;

    void onStop()throws RemoteException;

}
