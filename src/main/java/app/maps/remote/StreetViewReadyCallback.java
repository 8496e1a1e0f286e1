/*
 * A callback interface whose single method hands over the panorama delegate once it is ready; the
 * call may throw RemoteException.
 */
package app.maps.remote;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * Server callback for StreetViewPanorama
 */
public interface StreetViewReadyCallback extends IInterface {
    void onStreetViewReady(StreetViewPanoramaDelegate delegate) throws RemoteException;
}
