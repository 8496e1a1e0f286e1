package app.maps.remote;

import android.os.IInterface;

/**
 * Facade for StreetViewPanorama service
 */
public interface StreetViewPanoramaDelegate extends IInterface {
}
