/*
 * Writes messages at error level, tagged with the calling context's class name, while the public
 * enabled flag is true.
 */
package app.util2;

import android.content.Context;
import android.util.Log;

/**
 * 日志打印
 */

public final class Logger {

    public static boolean enabled = true;

    public static void log(Context context, String data) {
        try {
            if (enabled) {
                Log.e(context.getClass().getSimpleName(), data + "");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
