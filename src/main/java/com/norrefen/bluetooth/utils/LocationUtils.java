/*
 * Checks whether the device's location services are on, and opens the system settings screen where
 * the user can turn them on.
 */
package com.norrefen.bluetooth.utils;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;

public class LocationUtils {

    public static final boolean isLocationEnabled(Context context) {
        LocationManager locationManager = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);

        boolean isGpsProviderEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean isNetworkProviderEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

        // Either the GPS provider or the network provider is enough. Only both being off counts as
        // disabled.
        if (isGpsProviderEnabled || isNetworkProviderEnabled) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Opens the system screen where location can be switched on.
     */
    public static void openLocationSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        // NEW_TASK lets this start the settings screen from a non-Activity context, such as an
        // application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
