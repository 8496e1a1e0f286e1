/*
 * Holds one asynchronous result that is set once, waited on through a one-count latch, and handed
 * out once. OO0 stores a result under the lock O through OOO0. If a callback is registered, the
 * result is consumed at once and posted to the handler OO; otherwise it stays until OO() takes it.
 * O0OO stores a result built by the subclass's O(Status) when none has arrived yet. Status
 * listeners each hear the status once and are then dropped. The nested handler O_2 runs callbacks
 * on its looper and releases a Releasable result whose callback throws.
 */
package com.google.android.gms.common.api.internal;

import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.util.Pair;

import com.google.android.gms.common.annotation.KeepName;
import com.google.android.gms.common.api.OO0_2;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Releasable;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.internal.base.O0O_2;

import com.google.android.gms.common.internal.Preconditions;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicReference;

@KeepName
public abstract class BasePendingResult<R extends Result> extends PendingResult<R> {
    static final ThreadLocal<Boolean> OOOO0O = new com.google.android.gms.common.api.internal.OO_2();
    @KeepName
    private OO_2 mResultGuardian;
    /**
     * Lock for the result, callback and flags below; OO0, O0OO and OO() all take it.
     */
    private final Object O = new Object();
    /**
     * Counts down once when a result is stored; O0() reports ready once the count reaches zero.
     */
    private final CountDownLatch OO0 = new CountDownLatch(1);
    private final ArrayList<PendingResult.StatusListener> O0O = new ArrayList<>();
    /**
     * Listener told when the result is consumed; getAndSet in OO() clears it, so it fires at most
     * once.
     */
    private final AtomicReference<com.google.android.gms.common.api.internal.O_2> OO0O = new AtomicReference();
    private R O0OO;
    private final O_2<R> OO;
    private final WeakReference<OO0_2> O0;
    private ResultCallback<? super R> OOO0;
    /**
     * Set once the result has been handed out; volatile, so reads outside the lock see it.
     */
    private volatile boolean OOO0O;
    private boolean OOOOO0 = false;
    /**
     * When true, OO0 releases incoming results and OOO0 drops the callback.
     */
    private boolean OO0OO;
    /**
     * Set after O0OO completes with a status, so a result arriving later is released instead of
     * stored.
     */
    private boolean O0OOO;
    private Status OOOO0;

    @Deprecated
    BasePendingResult() {
        // Callbacks run on the main thread's looper, and O0 starts out referring to nothing.
        OO = new O_2(Looper.getMainLooper());
        O0 = new WeakReference(null);
    }

    // Hands out the result once, clearing it and the callback.
    private final R OO() {
        Result res;
        synchronized (O) {
            // The consumed check comes first, so a second call fails with the consumed message
            // even though the latch stays open.
            Preconditions.checkState(!OOO0O, "Result has already been consumed.");
            Preconditions.checkState(O0(), "Result is not ready.");
            res = O0OO;
            O0OO = null;
            OOO0 = null;
            OOO0O = true;
        }
        // Runs outside the lock, after the result has been cleared, so the listener sees this
        // result as consumed.
        com.google.android.gms.common.api.internal.O_2 listener = OO0O.getAndSet(null);
        if (listener != null) {
            listener.O(this);
        }
        return (R) res;
    }

    protected abstract R O(Status status);

    /**
     * Releases only Releasable results, so null and plain results are ignored; a RuntimeException
     * from release is logged and swallowed.
     */
    public static void OO0O(Result result) {
        if (result instanceof Releasable) {
            try {
                ((Releasable) result).release();
            } catch (RuntimeException e) {
                String resultString = String.valueOf(result);
                // Capacity 18 is the length of the "Unable to release " prefix.
                StringBuilder builder = new StringBuilder(18 + resultString.length());
                builder.append("Unable to release ");
                builder.append(resultString);
                Log.w("BasePendingResult", builder.toString(), e);
            }
        }
    }

    // Stores the result, then notifies the callback (if any) and the status listeners.
    private final void OOO0(R res) {
        // Called with the lock held from OO0; the latch opens before callbacks or listeners run,
        // so O0() is already true when OO() checks it.
        O0OO = res;
        OO0.countDown();
        OOOO0 = res.getStatus();
        if (OO0OO) {
            OOO0 = null;
        } else if (OOO0 == null) {
            // With no callback, a Releasable result gets a guardian so it is still released if
            // nobody consumes it.
            if (O0OO instanceof Releasable) {
                mResultGuardian = new OO_2();
            }
        } else {
            // Drops queued message 2 entries on the handler, then OO() consumes the result so the
            // callback receives it on the handler's thread.
            OO.removeMessages(2);
            OO.O(OOO0, OO());
        }
        // Each listener gets the stored status once; clearing the list afterwards stops any of
        // them from being told twice.
        ArrayList<PendingResult.StatusListener> callbacks = O0O;
        int size = callbacks.size();
        for (int i = 0; i < size; i++) {
            callbacks.get(i).onComplete(OOOO0);
        }
        O0O.clear();
    }

    public final boolean O0() {
        return OO0.getCount() == 0L;
    }

    /**
     * Only acts if no result is ready; O0OOO is set after OO0 returns, so this substitute result
     * is stored while later ones are released.
     */
    public final void O0OO(Status status) {
        synchronized (O) {
            if (!O0()) {
                OO0(O(status));
                O0OOO = true;
            }
        }
    }

    public final void OO0(R result) {
        synchronized (O) {
            // A result that arrives after O0OO has run, or while OO0OO is set, is released rather
            // than stored.
            if (O0OOO || OO0OO) {
                OO0O(result);
                return;
            }
            O0();
            // A second result for the same object fails here with IllegalStateException.
            Preconditions.checkState(!O0(), "Results have already been set");
            Preconditions.checkState(!OOO0O, "Result has already been consumed");
            OOO0(result);
        }
    }

    // Releases the result when it is garbage collected without having been consumed.
    private final class OO_2 {
        @Override
        protected final void finalize() throws Throwable {
            // O0OO is null once OO() has run, so nothing is released for a result that was
            // consumed.
            BasePendingResult.OO0O(BasePendingResult.this.O0OO);
            super.finalize();
        }
    }

    public static class O_2<R extends Result> extends O0O_2 {
        public O_2(Looper looper) {
            super(looper);
        }

        /**
         * Queues message 1 carrying the callback and the result as a Pair.
         */
        public final void O(ResultCallback<? super R> callback, R result) {
            sendMessage(obtainMessage(1, new Pair(callback, result)));
        }

        // Message 1 delivers a result to its callback, message 2 finishes a pending result with a status.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    Pair pair = (Pair) msg.obj;
                    ResultCallback resultCallback = (ResultCallback<? super R>) pair.first;
                    Result res = (Result) pair.second;

                    // A throwing callback still has its result released before the exception is
                    // rethrown on the handler thread.
                    try {
                        resultCallback.onResult(res);
                        return;
                    } catch (RuntimeException e) {
                        BasePendingResult.OO0O(res);
                        throw e;
                    }
                // msg.obj must be a BasePendingResult; O0OO completes it with a fixed status and
                // does nothing if a result has already arrived.
                case 2:
                    ((BasePendingResult) msg.obj).O0OO(Status.OOO0O);
                    return;
                default:
                    int unknownMsg = msg.what;
                    // Capacity 45 is the 34-character prefix plus at most 11 characters for an
                    // int.
                    StringBuilder builder = new StringBuilder(45);
                    builder.append("Don't know how to handle message: ");
                    builder.append(unknownMsg);
                    Log.wtf("BasePendingResult", builder.toString(), new Exception());
            }
        }
    }
}
