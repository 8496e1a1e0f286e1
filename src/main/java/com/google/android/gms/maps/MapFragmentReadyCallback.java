/*
 * Bridges the remote map-ready call to the caller's OnMapReadyCallback:
 * DelegateAdapter.getMapAsync registers an instance, and onMapReady wraps the GoogleMapDelegate it
 * receives in a GoogleMap before passing it on.
 */
package com.google.android.gms.maps;

import android.os.RemoteException;

import app.maps.remote.GoogleMapDelegate;
import app.maps.remote.OnMapReadyCallbackStub;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;

final class MapFragmentReadyCallback extends OnMapReadyCallbackStub {
    private final OnMapReadyCallback callback;

    MapFragmentReadyCallback(MapFragment.DelegateAdapter mapFragmentDelegate, OnMapReadyCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onMapReady(GoogleMapDelegate googleMap) throws RemoteException {
        this.callback.onMapReady(new GoogleMap(googleMap));
    }
}
