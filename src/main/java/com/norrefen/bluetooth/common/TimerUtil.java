/*
 * Keeps per-id one-shot timers on a single main-looper Handler: schedule cancels any earlier run
 * for the id and posts a new one, pending maps the id to that run, and calls holds the TimerCall
 * of the first overload so stopTimer can tell it the timer was cancelled.
 */
package com.norrefen.bluetooth.common;

import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

/**
 * One-shot timers of the older screens, kept by id. Starting an id again restarts it; a timer
 * fires once, as many seconds after it was (re)started as its id says, on the main thread.
 */
public class TimerUtil {

    public interface TimerCall {
        /** The timer fired. */
        void toDo();

        /** The timer was stopped before it fired. */
        void toDo2();
    }

    public interface OnTimerCallBack {
        void done();
    }

    /**
     * The delay is id times this, as a long: id 3 fires after 3000 ms, and id 0 on the handler's
     * next pass.
     */
    private static final long DELAY_MS = 1000L;
    private static final TimerUtil INSTANCE = new TimerUtil();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final SparseArray<Runnable> pending = new SparseArray<Runnable>();
    private final SparseArray<TimerCall> calls = new SparseArray<TimerCall>();

    public static TimerUtil getInstance() {
        return INSTANCE;
    }

    public void startTimer(final int id, final TimerCall call) {
        schedule(id, new Runnable() {
            @Override
            public void run() {
                calls.remove(id);
                call.toDo();
            }
        });
        // Must follow schedule, which clears calls for this id; put before it, the call would be
        // removed again.
        calls.put(id, call);
    }

    public void startTimer(final int id, final OnTimerCallBack callBack) {
        schedule(id, new Runnable() {
            @Override
            public void run() {
                callBack.done();
            }
        });
    }

    public void startTimer(final int id, final TimerListener listener) {
        schedule(id, new Runnable() {
            @Override
            public void run() {
                listener.callBack(id);
            }
        });
    }

    public void stopTimer(int id) {
        Runnable runnable = pending.get(id);
        if (runnable != null) {
            handler.removeCallbacks(runnable);
            pending.remove(id);
        }
        TimerCall call = calls.get(id);
        calls.remove(id);
        if (runnable != null && call != null) {
            call.toDo2();
        }
    }

    private void schedule(final int id, final Runnable task) {
        Runnable old = pending.get(id);
        if (old != null) {
            handler.removeCallbacks(old);
        }
        calls.remove(id);
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                pending.remove(id);
                task.run();
            }
        };
        pending.put(id, runnable);
        handler.postDelayed(runnable, id * DELAY_MS);
    }
}
