/*
 * Passes a remote map-ready notification on to the stored OnMapReadyCallback, wrapping the
 * GoogleMapDelegate it receives in a GoogleMap first.
 */
package com.google.android.gms.maps;

import android.os.RemoteException;

import app.maps.remote.GoogleMapDelegate;
import app.maps.remote.OnMapReadyCallbackStub;

import api.GoogleMap;
import app.maps.remote.OnMapReadyCallback;

final class O0_2 extends OnMapReadyCallbackStub {
    private final OnMapReadyCallback O0;

    O0_2(MapView.O_2 viewDelegate, OnMapReadyCallback callback) {
        this.O0 = callback;
    }

    @Override
    public final void onMapReady(GoogleMapDelegate googleMap) throws RemoteException {
        this.O0.onMapReady(new GoogleMap(googleMap));
    }
}
