/*
 * Declares the remote calls for a Street View panorama fragment: lifecycle steps, saving state,
 * inflating with StreetViewPanoramaOptions, creating its view as an IObjectWrapper, and requesting
 * the panorama through a StreetViewReadyCallback. Each call may throw RemoteException.
 */
package app.maps.remote;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.dynamic.IObjectWrapper;

import com.google.android.gms.maps.StreetViewPanoramaOptions;

/**
 * Facade for map.StreetViewPanoramaFragment service
 */
public interface StreetViewPanoramaFragmentDelegate extends IInterface {
    void resume() throws RemoteException;

    /**
     * The proxy fills this bundle in place from the reply.
     */
    void saveInstanceState(Bundle outState) throws RemoteException;

    void release() throws RemoteException;

    void destroy() throws RemoteException;

    void create(Bundle savedInstanceState) throws RemoteException;

    void inflate(IObjectWrapper inflaterWrapped, StreetViewPanoramaOptions options, Bundle savedInstanceState) throws RemoteException;

    /**
     * The panorama is not returned; it arrives later through the callback's onStreetViewReady.
     */
    void getStreetViewPanoramaAsync( StreetViewReadyCallback callback) throws RemoteException;

    IObjectWrapper createView(IObjectWrapper layoutInflaterWrapped, IObjectWrapper viewGroupWrapped, Bundle savedInstanceState) throws RemoteException;

    void onLowMemory() throws RemoteException;

    void onPause() throws RemoteException;

    void onStart() throws RemoteException;

    void onStop() throws RemoteException;
}
