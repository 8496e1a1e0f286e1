package net;

import com.blankj.utilcode.util.NetworkUtils;

/**
 * Whether the device has a connected network; the cache interceptors choose cache or network by it.
 */
public class NetworkStatus {

    public static boolean isAvailable() {
        return NetworkUtils.isConnected();
    }
}
