/*
 * Stand-in for the Maps module's map binder interface (IGoogleMapDelegate of play-services-maps,
 * not served). GoogleMapDelegateProxy is its client side; no map call is made through it here.
 */
package app.maps.remote;

import android.os.IInterface;

public interface GoogleMapDelegate extends IInterface {
}
