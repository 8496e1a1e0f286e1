/*
 * Stand-in for com.google.android.gms.maps.StreetViewPanorama of play-services-maps (not served):
 * the panorama handle given to OnStreetViewPanoramaReadyCallback, holding the module's delegate.
 */
package com.google.android.gms.maps;

import app.maps.remote.StreetViewPanoramaDelegate;

public class StreetViewPanorama {
    private final StreetViewPanoramaDelegate delegate;

    public StreetViewPanorama(StreetViewPanoramaDelegate delegate) {
        this.delegate = delegate;
    }
}
