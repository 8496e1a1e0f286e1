package app.util3;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.common.internal.Preconditions;

/** Utilities for working with crashes. */
public final class CrashUtils {

    /** The system package name prefixes _in lower case_. */
    private static final String[] SYSTEM_PACKAGE_PREFIXES = new String[] {
            "android.",
            "com.android.",
            "dalvik.",
            "java.",
            "javax.",
    };

    /**
     * Checks that both arguments are non-null; nothing is written to DropBox.
     *
     * @param context a context.
     * @param throwable a throwable.
     * @return always {@code false}.
     */
    public static boolean addToDropBox(Context context, Throwable throwable) {
        return addToDropBoxInternal(context, throwable, 0x20000000);
    }

    /**
     * Both paths return false, so callers cannot tell a passed check from a failed one.
     */
    private static boolean addToDropBoxInternal(Context context, Throwable throwable, int flags) {
        try {
            Preconditions.checkNotNull(context);
            Preconditions.checkNotNull(throwable);
            return false;
        } catch (Exception throwing) {
            // Any exception from the argument checks is logged under the CrashUtils tag and not
            // rethrown.
            Log.e("CrashUtils", "Error adding exception to DropBox!", throwing);
            return false;
        }
    }

}
