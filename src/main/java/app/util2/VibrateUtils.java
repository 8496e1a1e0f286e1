package app.util2;

import android.content.Context;
import android.os.Vibrator;

/**
 * Button feedback through the phone's vibrator.
 */
public class VibrateUtils {
    private static final long[] CLICK_PATTERN = {0, 100};

    public static void vibrate(Context context) {
        vibratePattern(context, CLICK_PATTERN, false);
    }

    /**
     * pattern: off/on durations in ms; repeat runs it again until cancelled.
     */
    public static void vibratePattern(Context context, long[] pattern, boolean repeat) {
        if (context == null) {
            return;
        }
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null && vibrator.hasVibrator()) {
            vibrator.vibrate(pattern, repeat ? 0 : -1);
        }
    }
}
