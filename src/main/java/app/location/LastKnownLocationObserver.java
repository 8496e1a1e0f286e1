/*
 * Timed fallback that runs when the timer emits. It reads a last-known location from the
 * LocationManager and, if no live listener has delivered yet, stops both listeners and reports
 * that location. It queries only the first enabled provider in the order GPS, network, fused,
 * passive, and queries GPS when none is enabled. With no last-known fix it reports the app's
 * cached Gps if that has a non-blank address, and otherwise a Gps at 0,0.
 */
package app.location;

import android.annotation.SuppressLint;
import android.location.Location;
import android.location.LocationManager;
import android.util.Log;

import app.util2.DateUtils2;

import com.norrefen.base.bean.Gps;
import com.norrefen.bluetooth.app.AppContext;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

class LastKnownLocationObserver implements Observer<Long> {
    final LocationPermissionCallback owner;
    final boolean gpsEnabled;
    final boolean networkEnabled;
    final boolean fusedEnabled;
    final boolean passiveEnabled;

    LastKnownLocationObserver(LocationPermissionCallback locationPermissionCallback, boolean checkGPS, boolean checkNetwork, boolean fused, boolean passive) {
        this.owner = locationPermissionCallback;
        this.gpsEnabled = checkGPS;
        this.networkEnabled = checkNetwork;
        this.fusedEnabled = fused;
        this.passiveEnabled = passive;
    }

    @Override
    public void onSubscribe(Disposable d) {
        // Registers the timer subscription with the helper so cancelRequests can dispose it before
        // it fires.
        owner.provider.addDisposable(d);
    }

    @SuppressLint("MissingPermission")
    @Override
    public void onNext(Long along) {
        try {
            Location loc = null;
            Location loc2 = null;
            Location loc3 = null;
            Location loc4 = null;

            // The branches are exclusive, so at most one of the four locations is read; for
            // example, with both GPS and network enabled only loc is set.
            if (gpsEnabled) {
                loc = owner.provider.locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            } else if (networkEnabled) {
                loc2 = owner.provider.locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            } else if (fusedEnabled) {
                loc3 = owner.provider.locationManager.getLastKnownLocation(LocationManager.FUSED_PROVIDER);
            } else if (passiveEnabled) {
                loc4 = owner.provider.locationManager.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER);
            } else {
                loc = owner.provider.locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            }

            Log.e(LocationHelper.getTag(), "=====loc===== " + loc);
            Log.e(LocationHelper.getTag(), "=====loc2===== " + loc2);
            Log.e(LocationHelper.getTag(), "=====loc3===== " + loc3);
            Log.e(LocationHelper.getTag(), "=====loc4===== " + loc4);
            // Listeners are removed and the flag is set before delivery, so a late live fix cannot
            // report a second time.
            if (!owner.provider.locationReceived) {
                owner.provider.removeListeners(owner.provider.gpsListener, owner.provider.networkListener);
                owner.provider.locationReceived = true;
                if (loc != null) {
                    owner.provider.deliverLocation(loc, owner.callback);
                } else if (loc2 != null) {
                    owner.provider.deliverLocation(loc2, owner.callback);
                } else if (loc3 != null) {
                    owner.provider.deliverLocation(loc3, owner.callback);
                } else if (loc4 != null) {
                    owner.provider.deliverLocation(loc4, owner.callback);
                }

                // Reached only when the one queried provider had no last-known fix.
                if (loc == null && loc2 == null && loc3 == null && loc4 == null) {
                    Gps gps = AppContext.getAppInstance().getGps();
                    if (null != gps && DateUtils2.hasNonBlankChar(gps.getAddrs())) {
                        owner.callback.onLocated(gps);
                        return;
                    }
                    if (null != owner.callback) {
                        owner.callback.onLocated(new Gps(0, 0));
                    }
                }
            }
        } catch (Exception e) {
            // Any exception, including one thrown by the provider calls, is only logged.
            e.printStackTrace();
        }
    }

    /**
     * A timer emits once and then completes, so neither terminal event needs handling.
     */
    @Override
    public void onError(Throwable e) {

    }

    @Override
    public void onComplete() {

    }
}
