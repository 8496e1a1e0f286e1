/*
 * Obtains a device location from the fused location provider and turns it into a Gps with a
 * reverse-geocoded address. One shared instance is created through getInstance, which also
 * replaces the listener on every call. startUpdates registers the fused callback, and the first
 * result goes to reverseGeocode. That method stops further updates and queries the Geocoding API
 * on a new thread. The listener is then notified from that thread with a Gps whose address is the
 * first formatted result; when the lookup fails, the address is left unset.
 */
package app.location;

import android.annotation.SuppressLint;
import android.location.Location;
import android.os.Looper;

import com.norrefen.bluetooth.R;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.maps.GeoApiContext;
import com.google.maps.GeocodingApi;
import com.google.maps.errors.ApiException;
import com.google.maps.model.GeocodingResult;
import com.google.maps.model.LatLng;
import com.norrefen.base.BaseApp;
import com.norrefen.base.bean.Gps;

import java.io.IOException;

public class GoogleLocationProvider {

    /**
     * Created lazily under the class lock; it is volatile so the double-checked null test in
     * getInstance sees a fully built object.
     */
    private static volatile GoogleLocationProvider instance;
    private LocationRequest locationRequest;
    private FusedLocationProviderClient fusedClient;
    static int priority = 1;
    /**
     * Listener read at the moment the fused callback fires, so only the most recent caller of
     * getInstance receives the next location.
     */
    private LocationCallback callback = null;
    private com.google.android.gms.location.LocationCallback locationCallback;

    public GoogleLocationProvider(int priority, LocationCallback listener) {
        this.priority = priority;

        fusedClient = LocationServices.getFusedLocationProviderClient(BaseApp.getInstance().getBaseContext());

        // Asks for updates every 10 s, accepts them as often as every 5 s, at high accuracy.
        locationRequest = new LocationRequest();
        locationRequest.setInterval(10000);
        locationRequest.setFastestInterval(5000);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

        locationCallback = new com.google.android.gms.location.LocationCallback() {
            @Override
            public void onLocationResult(LocationResult result) {
                if (result == null) return;
                // Passes the field's listener as it stands when the result arrives, not the one
                // held at registration.
                reverseGeocode(result.getLastLocation(), callback);
            }
        };
    }

    /**
     * Each call hands its listener to the one instance; the latest listener gets the next result.
     */
    public static GoogleLocationProvider getInstance(LocationCallback listener) {
        if (null == instance) {
            synchronized (GoogleLocationProvider.class) {
                if (null == instance) {
                    instance = new GoogleLocationProvider(1, listener);
                }
            }
        }
        instance.callback = listener;
        return instance;
    }

    @SuppressLint("MissingPermission")
    public void startUpdates() {
        // Results are delivered on the Looper of the thread that calls this method.
        fusedClient.requestLocationUpdates(locationRequest, locationCallback, Looper.myLooper());
    }

    public void reverseGeocode(Location location, LocationCallback listener) {
        // Removes the fused callback first, so one fix leads to one geocoding request;
        // startUpdates must be called again to get another.
        stopUpdates();

        try {
            // The lookup runs off the calling thread because await blocks until the geocoding
            // response arrives.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String apiKey = BaseApp.getInstance().getBaseContext().getString(R.string.google_maps_key);
                    GeoApiContext context = new GeoApiContext.Builder().apiKey(apiKey).build();

                    Gps gps = new Gps(location.getLatitude(), location.getLongitude());

                    // The query uses the WGS latitude and longitude read back from the Gps built
                    // from the raw fix.
                    LatLng latlng = new LatLng(gps.getWgLat(), gps.getWgLon());
                    GeocodingResult[] result = {};
                    try {
                        gps.setGoogleMaps(true);
                        gps.setAltitude(location.getAltitude());
                        // An empty results array is set before the request, so a failed lookup
                        // still leaves a non-null array on the Gps.
                        gps.setResults(result);

                        GeocodingResult[] results = GeocodingApi.newRequest(context).latlng(latlng).await();
                        result = results;
                        gps.setResults(result);
                        // Only the first result's formatted address is kept; with zero results the
                        // address becomes the empty string.
                        gps.setAddrs(result.length > 0 ? result[0].formattedAddress : "");
                    } catch (ApiException e) {
                        e.printStackTrace();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                    // The context is shut down on every path before the listener runs.
                    context.shutdown();

                    // Uses the listener passed to this method, not the instance field.
                    LocationCallback callback1 = listener;
                    if (null != callback1) {
                        callback1.onLocated(gps);
                    }

                }
            }).start();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void stopUpdates() {
        fusedClient.removeLocationUpdates(locationCallback);
    }
}
