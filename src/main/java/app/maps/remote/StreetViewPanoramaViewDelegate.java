/*
 * Declares the remote lifecycle and state calls for a Street View panorama view, plus getView for
 * its view as an IObjectWrapper and getStreetViewPanoramaAsync for a panorama delivered by
 * callback. Unlike the other delegate interfaces here, it declares no release call.
 */
package app.maps.remote;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.dynamic.IObjectWrapper;

/**
 * Facade for StreetViewPanoramaView service
 */
public interface StreetViewPanoramaViewDelegate extends IInterface {

   void resume() throws RemoteException;

    /**
     * The proxy fills this bundle in place from the reply.
     */
    void saveInstanceState(Bundle outState) throws RemoteException;

    void destroy() throws RemoteException;

    void create(Bundle savedInstanceState) throws RemoteException;

    void getStreetViewPanoramaAsync( StreetViewReadyCallback callback) throws RemoteException;

    IObjectWrapper getView() throws RemoteException;

    void onLowMemory() throws RemoteException;

    void onPause() throws RemoteException;

    void onStart() throws RemoteException;

    void onStop() throws RemoteException;
}
