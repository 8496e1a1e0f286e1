/*
 * Runs one shared countdown that reports each second to a single listener. startCountdown starts a
 * Timer whose task fires every 1000 ms and only posts message 0 to handler, so counting and
 * listener calls happen on the handler's thread. Each message reports the current value and then
 * decrements it; the tick that reports 0 calls stop2, which cancels the timer, calls stop then
 * onFinish, and clears queued messages.
 */
package app.util2;

import android.os.Handler;
import android.os.Message;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 倒计时
 */

public class CountdownTimer {

    private final String tag = CountdownTimer.class.getSimpleName();

    private Timer timer;
    private TickListener listener;
    private static final CountdownTimer instance = new CountdownTimer();
    private static int remainingSeconds;

    private CountdownTimer() {
    }

    public static CountdownTimer getInstance() {
        return instance;
    }

    private Handler handler = new Handler() {

        // For startCountdown(3) the ticks report 3, 2, 1 and 0, the first at once, so onFinish
        // comes about three seconds in.
        @Override public void handleMessage(Message msg) {
            if (listener != null) {
                listener.onTick(remainingSeconds);
            }
            switch (msg.what) {
                case 0:
                    if (remainingSeconds > 0) {
                        remainingSeconds--;
                    } else {
                        stop2();
                    }
                    break;

                default:
                    break;
            }
        }
    };

    public void startCountdown(int seconds) {
        if (timer == null) {
            remainingSeconds = seconds;
            timer = new Timer();
            timer.schedule(new TimerTask() {

                @Override public void run() {
                    handler.sendEmptyMessage(0);
                }
            }, 0, 1000);
            if (listener != null) {
                listener.start();
            }
        } else {
            // While a countdown runs, a new call only resets the count; no second timer is made
            // and start is not called again.
            remainingSeconds = seconds;
        }
    }


    public void setListener(TickListener listener) {
        this.listener = listener;
    }

    public void stop2() {
        if (timer != null) {
            timer.cancel();
            timer = null;
            if (listener != null) {
                listener.stop();
                listener.onFinish();
            }
        }
        // Called with no timer running, this still clears queued messages but makes no listener
        // calls.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    public interface TickListener {

        void start();

        void onTick(int secondsUntilFinished);

        void stop();

        void onFinish();
    }

}
