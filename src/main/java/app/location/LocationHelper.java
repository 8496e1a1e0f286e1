/*
 * Entry point for location lookups, shared as a singleton. On app-store builds getLocation may
 * return a cached address; otherwise it asks the activity for location permissions through a
 * LocationPermissionCallback, which starts either platform updates or fused-provider updates. The
 * returned Gps is passed straight through if Google geocoding has already filled it; otherwise it
 * is transformed and sent to the app's geocoder API to get an address. The package-private fields
 * locationManager, locationReceived and the two listeners are state shared with the permission
 * callback, the listeners and the fallback observer, which use removeListeners, deliverLocation
 * and addDisposable.
 */
package app.location;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.util.Log;

import api.ApiClient;
import app.network.LoadingTransformer;
import app.util2.DateUtils2;
import app.util2.FlavorUtils;

import com.blankj.utilcode.util.LogUtils;
import com.norrefen.base.BaseApp;
import com.norrefen.base.bean.Gps;
import com.norrefen.bluetooth.app.AppContext;
import com.norrefen.bluetooth.net.module.GPSLocationBean;
import com.norrefen.bluetooth.net.retrofit.UserApiService;
import com.norrefen.bluetooth.ui.base.BaseAppCompatAct;
import com.norrefen.bluetooth.utils.LocationUtils;
import com.norrefen.bluetooth.utils.CoordinateUtils;
import com.norrefen.netwok.model.JSONBase;

import io.reactivex.Observer;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public class LocationHelper {
    private Context context;
    /**
     * Volatile, paired with the double-checked locking in getInstance.
     */
    private static volatile LocationHelper instance;
    private static String TAG = "O0";
    /**
     * Holds the fallback timer subscription; cleared by cancelRequests.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    LocationManager locationManager = null;
    /**
     * Reset at the start of each request. Whichever of the GPS listener, the network listener or
     * the timed fallback first sees it false sets it and delivers, so one request reports once.
     */
    boolean locationReceived = false;
    LocationListener gpsListener = null;
    LocationListener networkListener = null;
    /**
     * Static, so each requestGoogleLocation call replaces the target for any fused result still
     * pending.
     */
    private static volatile LocationCallback googleCallback = null;

    public LocationHelper() {
        this.context = BaseApp.getInstance().getBaseContext();
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public static LocationHelper getInstance() {
        if (null == instance) {
            synchronized (LocationHelper.class) {
                if (null == instance) {
                    instance = new LocationHelper();
                }
            }
        }
        return instance;
    }

    private void locateWithPermission(Context context, LocationCallback callback) {
        // Reset first so the previous request's flag does not block this one.
        locationReceived = false;
        try {
            // On legacy Android builds an empty Location is reported right away and no permission
            // is requested.
            if (deliverEmptyLocation(callback)) return;
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Only a BaseAppCompatAct can request permissions; with any other context nothing is
            // reported.
            if (context instanceof BaseAppCompatAct) {
                BaseAppCompatAct baseAppCompatAct = (BaseAppCompatAct) context;
                baseAppCompatAct.requestPermissions(new LocationPermissionCallback(this, callback, context), Manifest.permission.ACCESS_FINE_LOCATION
                        , Manifest.permission.ACCESS_COARSE_LOCATION);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void cancelRequests() {
        if (disposables != null) {
            disposables.clear();
        }
    }

    /**
     * 获取定位
     */
    public void getLocation(Context context, LocationCallback callback) {
        try {
            // On app-store builds a cached Gps with a non-blank address ends the whole lookup
            // early.
            if (FlavorUtils.isAppStoreBuild()) {
                Gps gps = AppContext.getAppInstance().getGps();
                if (null != gps && DateUtils2.hasNonBlankChar(gps.getAddrs())) {
                    callback.onLocated(gps);
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A null or non-activity context gets no callback at all.
        if (context != null && context instanceof BaseAppCompatAct) {
            try {
                if (deliverEmptyLocation(callback)) return;
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                BaseAppCompatAct activity = (BaseAppCompatAct) context;
                // With location services off, geocodeAddress receives 0,0, which reports a 0,0 Gps
                // with an empty address and makes no network call.
                if (LocationUtils.isLocationEnabled(context)) {
                    getInstance().locateWithPermission(
                            context, new LocationCallback() {
                                @Override
                                public void onStart() {

                                }

                                @Override
                                public void onLocated(Gps gps) {
                                    // A Gps from the Google path already carries a geocoded
                                    // address; platform fixes still need one.
                                    if (gps.isGoogleMaps()) {
                                        callback.onLocated(gps);
                                    } else {
                                        geocodeAddress(activity, callback, gps.getWgLat(), gps.getWgLon(), gps.getAltitude());
                                    }
                                }
                            });
                } else {
                    geocodeAddress(activity, callback, 0f, 0f, 0f);
                }
            } catch (AbstractMethodError e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns true after reporting an empty Location on legacy Android builds, which tells the
     * caller to stop; otherwise returns false with no side effects. A new Location has latitude
     * and longitude 0, so the reported Gps is at 0,0.
     */
    public boolean deliverEmptyLocation(LocationCallback callback) {
        if (FlavorUtils.isLegacyAndroid()) {
            deliverLocation(new Location(""), callback);
            return true;
        }
        return false;
    }

    @SuppressLint("RxLeakedSubscription")
    private void geocodeAddress(BaseAppCompatAct activity, LocationCallback callback, double latitude, double longitude, double altitude) {

        // Exactly 0,0 counts as no fix: the callback gets a 0,0 Gps with an empty address and the
        // given altitude, and no request is made.
        if (latitude == 0 && longitude == 0) {
            if (null != callback) {
                Gps gps = new Gps(0, 0);
                gps.setAddrs("");
                gps.setAltitude(altitude);
                callback.onLocated(gps);
            }
            return;
        }

        final Gps gpsMaps = CoordinateUtils.transform(latitude, longitude);
        gpsMaps.setAltitude(altitude);
        // The transformed coordinates go to the geocoder as strings, longitude first and then
        // latitude.
        ApiClient.create(UserApiService.class).geocoder(gpsMaps.getWgLon() + "", gpsMaps.getWgLat() + "")
                .compose(LoadingTransformer.createTransformer())
                .subscribe(new Observer<JSONBase<GPSLocationBean>>() {
                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // On failure the unconverted input coordinates are delivered with an
                        // empty address.
                        LogUtils.e(">>>onError:" + throwable.toString());
                        if (null != callback) {
                            Gps gpsError = new Gps(latitude, longitude);
                            gpsError.setAddrs("");
                            callback.onLocated(gpsError);
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        // The subscription is tied to the activity's disposables, not to this
                        // helper's, so cancelRequests does not cancel it.
                        activity.addDisposable2((disposable));
                    }


                    @Override
                    public void onNext(JSONBase<GPSLocationBean> o) {
                        Log.e(TAG, ">>>base:" + o.toString());
                        if (o.isOk()) {
                            try {
                                GPSLocationBean data = o.getData();

                                // The address is the province, city, district and detail joined
                                // with no separators; for example, the parts A, B, C and D give
                                // ABCD.
                                String addrs = data.getProvince() + data.getCity() + data.getDistrict() + data.getDetail_address();
                                if (null != callback) {
                                    gpsMaps.setAddrs(addrs);

                                    // If copying the structured fields fails, the error is logged
                                    // and the Gps is still delivered with its address.
                                    try {
                                        gpsMaps.setProvince(data.getProvince());
                                        gpsMaps.setCity(data.getCity());
                                        gpsMaps.setDistrictCode(data.getDistrict_code());
                                        gpsMaps.setDetailAddress(data.getDetail_address());
                                        gpsMaps.setDistrict(data.getDistrict());
                                        gpsMaps.setCityCode(data.getCity_code());
                                        gpsMaps.setProvinceCode(data.getProvince_code());
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                    callback.onLocated(gpsMaps);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            // A non-OK response reports the untransformed input coordinates with
                            // an empty address, the same as onError.
                            Gps gpsMaps = new Gps(latitude, longitude);

                            gpsMaps.setAddrs("");
                            callback.onLocated(gpsMaps);
                        }
                    }
                });
    }

    /**
     * Unregisters whichever listeners are non-null; exceptions from the manager are logged and
     * swallowed.
     */
    final void removeListeners(LocationListener gpsListener, LocationListener networkListener) {
        try {
            if (gpsListener != null) locationManager.removeUpdates(gpsListener);
            if (networkListener != null) locationManager.removeUpdates(networkListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies latitude, longitude and altitude into a new Gps. If the location is null, the
     * exception is logged and nothing is reported.
     */
    final void deliverLocation(Location location, LocationCallback callback) {
        try {
            Gps gps = new Gps(location.getLatitude(), location.getLongitude());
            gps.setAltitude(location.getAltitude());
            if (null != callback) {
                callback.onLocated(gps);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the caller's callback in the static field, then gives the fused provider a listener
     * that forwards to whatever that field holds when the result arrives, so the newest request
     * receives it.
     */
    final void requestGoogleLocation(LocationCallback callback1) {
        googleCallback = callback1;
        try {
            GoogleLocationProvider.getInstance(new LocationCallback() {
                @Override
                public void onStart() {

                }

                @Override
                public void onLocated(Gps gps1) {
                    LocationCallback current = googleCallback;
                    if (null != current) {
                        current.onLocated(gps1);
                    }
                }
            }).startUpdates();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Package-private access to the log tag used by the other location classes.
     */
    static String getTag() {
        return TAG;
    }

    public void addDisposable(Disposable d) {
        disposables.add(d);
    }

}
