/*
 * Stand-in for com.google.android.gms.maps.OnStreetViewPanoramaReadyCallback of play-services-maps
 * (not served).
 */
package com.google.android.gms.maps;

public interface OnStreetViewPanoramaReadyCallback {
    void onStreetViewPanoramaReady(StreetViewPanorama panorama);
}
