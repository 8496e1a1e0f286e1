/*
 * Bridges the remote ready callback to the public listener: the remote side calls
 * onStreetViewReady with a raw delegate, and the listener given at construction receives a
 * StreetViewPanorama built around it.
 */
package com.google.android.gms.maps;

import android.os.RemoteException;

import app.maps.remote.OnStreetViewPanoramaReadyCallbackStub;
import app.maps.remote.StreetViewPanoramaDelegate;

import com.google.android.gms.maps.OnStreetViewPanoramaReadyCallback;
import com.google.android.gms.maps.StreetViewPanorama;

/**
 * Passes each ready event to the caller's listener, wrapping the raw panorama delegate in a new
 * StreetViewPanorama each time.
 */
final class StreetViewPanoramaViewReadyCallback extends OnStreetViewPanoramaReadyCallbackStub {
    /**
     * Set once in the constructor and never checked, so a null listener fails only when the ready
     * event arrives.
     */
    private final OnStreetViewPanoramaReadyCallback callback;

    StreetViewPanoramaViewReadyCallback(StreetViewPanoramaView.DelegateAdapter viewDelegate, OnStreetViewPanoramaReadyCallback onStreetViewPanoramaReadyCallback) {
        this.callback = onStreetViewPanoramaReadyCallback;
    }

    @Override
    public final void onStreetViewReady(StreetViewPanoramaDelegate streetViewPanoramaDelegate) throws RemoteException {
        this.callback.onStreetViewPanoramaReady(new StreetViewPanorama(streetViewPanoramaDelegate));
    }
}
