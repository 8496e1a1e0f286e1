/*
 * Receives platform GPS fixes. For the first fix of a request it marks the request as received,
 * unregisters both the GPS and network listeners, and delivers the location to the owner's
 * callback; any later fixes are ignored.
 */
package app.location;

import android.location.Location;
import android.location.LocationListener;

class GpsLocationListener implements LocationListener {
    final LocationPermissionCallback owner;

    GpsLocationListener(LocationPermissionCallback locationPermissionCallback) {
        this.owner = locationPermissionCallback;
    }

    @Override
    public void onLocationChanged(Location location) {
        if (!owner.provider.locationReceived) {
            owner.provider.locationReceived = true;
            owner.provider.removeListeners(owner.provider.gpsListener, owner.provider.networkListener);
            owner.provider.deliverLocation(location, owner.callback);
        }
    }
}
