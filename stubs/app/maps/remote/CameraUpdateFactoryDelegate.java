/*
 * Stand-in for the Maps module's camera-update binder interface (ICameraUpdateFactoryDelegate of
 * play-services-maps, not served). CameraUpdateFactoryDelegateProxy is its client side.
 */
package app.maps.remote;

import android.os.IInterface;

public interface CameraUpdateFactoryDelegate extends IInterface {
}
