/*
 * Stand-in for com.google.android.gms.maps.GoogleMap of play-services-maps (not served): the map
 * handle given to OnMapReadyCallback, holding the Maps module's map delegate.
 */
package com.google.android.gms.maps;

import app.maps.remote.GoogleMapDelegate;

public final class GoogleMap {
    private final GoogleMapDelegate delegate;

    public GoogleMap(GoogleMapDelegate delegate) {
        this.delegate = delegate;
    }
}
