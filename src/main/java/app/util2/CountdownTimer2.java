/*
 * Runs one shared one-second countdown and calls a listener when it runs out. start() arms a
 * java.util.Timer whose task posts message 0 to a Handler every second. The Handler decrements the
 * static remainingSeconds, and once the count is already zero it calls stop(). stop() cancels the
 * timer, notifies the listener and drops queued messages. Calling start() while a countdown is
 * running only replaces the listener and the remaining seconds.
 */
package app.util2;

import android.os.Handler;
import android.os.Message;

import java.util.Timer;
import java.util.TimerTask;

public class CountdownTimer2 {
    private final String TAG = CountdownTimer.class.getSimpleName();

    private CountdownTimer2() {
    }

    private static final CountdownTimer2 INSTANCE = new CountdownTimer2();

    public static CountdownTimer2 getInstance() {
        return INSTANCE;
    }

    private Timer timer;

    private FinishListener listener;

    /**
     * 剩余秒数
     */
    private static int remainingSeconds;


    /**
     * 启动计时，正在计时则只重置剩余秒数
     */
    public void start(int seconds, FinishListener finishListener) {
        // The listener is replaced even when a countdown is already running, so only the latest
        // caller is notified.
        listener = finishListener;
        if (timer == null) {
            remainingSeconds = seconds;
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    handler.sendEmptyMessage(0);
                }
            }, 0, 1000);
        } else {
            remainingSeconds = seconds;
        }
    }


    /**
     * The Handler is created in a field initializer of the singleton, so this no-argument Handler
     * binds to the Looper of the thread that first loads the class.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                // The first tick fires at once. With start(2), the ticks at 0 ms and 1000 ms bring
                // the count to 0, and the tick at 2000 ms calls stop().
                if (remainingSeconds > 0) {
                    remainingSeconds--;
                } else {
                    stop();
                }
            }
        }
    };

    public void stop() {
        if (timer != null) {
            timer.cancel();
            timer = null;
            if (listener != null) {
                listener.onFinish();
            }
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    public interface FinishListener {
        void onFinish();
    }
}
