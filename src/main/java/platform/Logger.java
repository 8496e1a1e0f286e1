/*
 * Writes messages to the Android error log under the OkHttp tag, but only while debugEnabled is
 * true.
 */
package platform;

import android.util.Log;

public class Logger {
    /**
     * This starts false and no shown code sets it, so log writes nothing by default.
     */
    private static boolean debugEnabled;

    public static void log(String str) {
        if (debugEnabled) {
            Log.e("OkHttp", str);
        }
    }
}
