/*
 * Stand-in for the bundle helper of play-services-maps (not served; obfuscated there), which the
 * map fragments use to hand state to and from the Maps module.
 */
package app.maps.remote;

import android.os.Bundle;
import android.os.Parcelable;

public final class BundleUtil {
    private BundleUtil() {
    }

    public static void copyBundle(Bundle from, Bundle to) {
        if (from != null && to != null) {
            to.putAll(from);
        }
    }

    public static void putParcelable(Bundle bundle, String key, Parcelable value) {
        bundle.putParcelable(key, value);
    }
}
