/*
 * Stand-in for the Maps module's map-ready binder callback (IOnMapReadyCallback of
 * play-services-maps, not served). OnMapReadyCallbackStub is its receiving side.
 */
package app.maps.remote;

import android.os.IInterface;
import android.os.RemoteException;

public interface OnMapReadyCallback extends IInterface {
    void onMapReady(GoogleMapDelegate googleMap) throws RemoteException;
}
