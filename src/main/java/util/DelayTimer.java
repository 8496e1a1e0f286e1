package util;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs a callback once on the main thread after a delay given in seconds (DeviceScanActivity's
 * connect and finish timeouts).
 */
public class DelayTimer {

    public interface Callback {
        void onTimeout();
    }

    private static final DelayTimer instance = new DelayTimer();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static DelayTimer getInstance() {
        return instance;
    }

    /**
     * Drops every callback still waiting.
     */
    public void cancel() {
        handler.removeCallbacksAndMessages(null);
    }

    public void runAfter(int seconds, final Callback callback) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                callback.onTimeout();
            }
        }, seconds * 1000L);
    }
}
