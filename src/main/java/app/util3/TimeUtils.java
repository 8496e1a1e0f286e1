/*
 * Converts milliseconds to whole seconds by truncation and passes -1 through unchanged; for
 * example, 1999 gives 1.
 */
package app.util3;

public final class TimeUtils {

    public static int toSeconds(int millis) {
        if (millis == -1) {
            return -1;
        } else {
            return millis / 1000;
        }
    }
}
