/*
 * Stand-in for the Maps module's creator (ICreator of play-services-maps, not served), which the
 * real client loads from the Google Play services APK. This host has no such APK, so getInstance
 * reports Play services as missing, and the map classes show no map.
 */
package app.maps.remote;

import android.content.Context;
import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.maps.StreetViewPanoramaOptions;

public interface MapsRemoteFactory extends IInterface {

    MapFragmentDelegate newMapFragmentDelegate(IObjectWrapper activity) throws RemoteException;

    StreetViewPanoramaFragmentDelegate newStreetViewPanoramaFragmentDelegate(IObjectWrapper activity) throws RemoteException;

    StreetViewPanoramaViewDelegate newStreetViewPanoramaViewDelegate(IObjectWrapper context, StreetViewPanoramaOptions options) throws RemoteException;

    static MapsRemoteFactory getInstance(Context context) throws GooglePlayServicesNotAvailableException {
        throw new GooglePlayServicesNotAvailableException(ConnectionResult.SERVICE_MISSING);
    }
}
