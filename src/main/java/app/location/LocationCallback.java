/*
 * Receives the start of a location request and its resulting Gps.
 */
package app.location;

import com.norrefen.base.bean.Gps;

public interface LocationCallback {
    void onStart();

    void onLocated(Gps addrs);
}
