/*
 * Returns true when either the GPS or the network location provider is on, so network-only
 * location also passes.
 */
package com.norrefen.bluetooth.utils;

import android.content.Context;
import android.location.LocationManager;

public class GpsUtils {

    //判断GPS或网络定位是否开启
    public final static boolean isGpsEnabled(Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean isGpsEnabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean isNetworkEnabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        return isGpsEnabled || isNetworkEnabled;
    }

}
