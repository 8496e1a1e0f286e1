/*
 * Process-wide mutable static settings; the ints default to 0 and locale to null until assigned.
 */
package app.base;

import java.util.Locale;

public class GlobalConfig {
    public static boolean debugMode = true;
    public static boolean strictMode = false;
    public static boolean animationEnabled = true;

    public static int versionCode;

    public static int defaultStateId;

    public static Locale locale;
}
