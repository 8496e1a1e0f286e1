/*
 * Stand-in for com.google.android.gms.maps.MapsInitializer of play-services-maps (not served). The
 * real one loads the map renderer from the Google Play services APK; this host has none, so it
 * reports Play services as missing, as the real one does on such a device.
 */
package com.google.android.gms.maps;

import android.content.Context;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;

import app.maps.remote.MapsRemoteFactory;

public final class MapsInitializer {
    private MapsInitializer() {
    }

    public static void initialize(Context context) throws GooglePlayServicesNotAvailableException {
        MapsRemoteFactory.getInstance(context);
    }
}
