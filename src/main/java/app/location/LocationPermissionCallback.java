/*
 * Continues a location request once the activity reports that permissions were handled. It signals
 * onStart, and stops with a hint message if neither fine nor coarse location is granted. App-store
 * builds then use the fused Google provider. All other builds register network and GPS listeners
 * on the platform LocationManager and start a five-second timer; its LastKnownLocationObserver
 * delivers a last-known fix if no listener has already delivered one. The helper's shared fields,
 * including both listeners, are written here and read by those listeners and the observer.
 */
package app.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;
import android.util.Log;

import androidx.core.content.ContextCompat;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import app.util2.FlavorUtils;
import app.util2.UpdateCallback;

import com.norrefen.bluetooth.base.rxbus.Events;

import io.reactivex.Observable;

import java.util.concurrent.TimeUnit;
import com.norrefen.bluetooth.R;

class LocationPermissionCallback implements UpdateCallback {
    final LocationHelper provider;
    final LocationCallback callback;
    final Context context;

    LocationPermissionCallback(LocationHelper locationHelper, LocationCallback callback, Context context) {
        this.provider = locationHelper;
        this.callback = callback;
        this.context = context;
    }

    @Override
    public void onError(String msg) {

    }

    @Override
    public void success() {
        if (null != callback) {
            callback.onStart();
        }
        // Stops only when both permissions are missing; coarse permission alone is enough to
        // continue.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            Events.HintMsgEvent.sendEvent(context.getString(R.string.open_location_permission), 1);
            return;
        }

        final boolean isGooglePlay = FlavorUtils.isAppStoreBuild();
        boolean isCN = FlavorUtils.isChinaLocale();
        Log.e(LocationHelper.getTag(), "isGooglePlay:" + isGooglePlay);
        Log.e(LocationHelper.getTag(), "isCN:" + isCN);
        if (!isGooglePlay) {
            // 统一请求定位
            if (provider.locationManager != null) {
                // Only logs; the result does not affect what follows.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && provider.locationManager.isLocationEnabled()) {
                    Log.e(LocationHelper.getTag(), "isLocationEnabled: ");
                }

                boolean checkGPS = provider.locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
                boolean checkNetwork = provider.locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
                boolean fusedNetwork = provider.locationManager.isProviderEnabled(LocationManager.FUSED_PROVIDER);
                boolean passiveNetwork = provider.locationManager.isProviderEnabled(LocationManager.PASSIVE_PROVIDER);
                Log.e(LocationHelper.getTag(), "checkGPS:" + checkGPS);
                Log.e(LocationHelper.getTag(), "checkNetwork:" + checkNetwork);
                Log.e(LocationHelper.getTag(), "fused:" + fusedNetwork);
                Log.e(LocationHelper.getTag(), "passive:" + passiveNetwork);
                // New listeners replace any left in the helper's fields by a previous request.
                provider.networkListener = new NetworkLocationListener(this);
                provider.gpsListener = new GpsLocationListener(this);

                // With no enabled provider nothing is registered and no timer starts, so the
                // callback receives only onStart.
                if (!checkGPS && !checkNetwork && !fusedNetwork && !passiveNetwork) {
                    Log.e(LocationHelper.getTag(), "No Service Provider is available");
                } else {

                    // Network updates come at most every 2000 ms and only after at least 1 m of
                    // movement; GPS is registered the same way, but only when fine permission is
                    // held.
                    provider.locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 2000, 1, provider.networkListener);
                    boolean fine = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
                    if (fine) {
                        provider.locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 2000, 1, provider.gpsListener);
                    }
                    // Any earlier timer is disposed before the new one is subscribed, so only one
                    // fallback is pending at a time.
                    provider.cancelRequests();
                    // The fallback checks GPS only when it is enabled and fine permission is held;
                    // for example, GPS on with only coarse permission falls through to the network
                    // provider.
                    Observable.timer(5000, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread()).subscribe(new LastKnownLocationObserver(this, checkGPS && fine, checkNetwork, fusedNetwork, passiveNetwork));

                }
            }
        } else {
            // google play 请求gps定位
            provider.requestGoogleLocation(callback);
        }
    }
}
