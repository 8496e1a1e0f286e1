/*
 * Compares the running SDK_INT with fixed platform levels; each isAtLeast check returns true at or
 * above its level. Three checks ignore the device entirely.
 */
package app.util3;

import android.os.Build;

/**
 * Checks of the running Android version.
 */
public final class AndroidVersions {

    public static boolean isAtLeastJellyBeanMr2() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2;
    }

    public static boolean isAtLeastKitKatWatch() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH;
    }

    public static boolean isAtLeastLollipop() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    public static boolean isAtLeastNougat() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }

    public static boolean isAtLeastOreo() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    /**
     * Returns true regardless of device or version, as do the two methods below.
     */
    public static boolean isAlwaysEnabled() {
        return true;
    }

    public static boolean isAlwaysAvailable() {
        return true;
    }

    public static boolean isAlwaysSupported() {
        return true;
    }
}
