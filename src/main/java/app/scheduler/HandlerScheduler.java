/*
 * An RxJava Scheduler that runs actions by posting them to an Android Handler bound to a given
 * Looper, so they execute on that Looper's thread. Every worker shares the scheduler's handler and
 * tags each message it posts with itself, so unsubscribing a worker drops all of its pending
 * actions at once. Each posted action is also a Subscription that can cancel itself alone. An
 * error thrown by an action is wrapped, reported to the RxJava error handler and then passed to
 * the thread's uncaught exception handler.
 */
package app.scheduler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.concurrent.TimeUnit;

import rx.Scheduler;
import rx.Subscription;
import rx.exceptions.OnErrorNotImplementedException;

import rx.android.plugins.RxAndroidPlugins;
import rx.android.plugins.RxAndroidSchedulersHook;

import rx.plugins.RxJavaPlugins;

import rx.subscriptions.Subscriptions;

import rx.functions.Action0;

class HandlerScheduler extends Scheduler {
    private final Handler handler;

    HandlerScheduler(Looper looper) {
        this.handler = new Handler(looper);
    }

    @Override
    public Worker createWorker() {
        return new HandlerWorker(this.handler);
    }

    static class HandlerWorker extends Worker {
        private final Handler handler;
        private final RxAndroidSchedulersHook hook;
        /**
         * Volatile because unsubscribe and schedule may run on different threads; once it is true,
         * schedule posts nothing.
         */
        private volatile boolean unsubscribed;

        HandlerWorker(Handler handler) {
            this.handler = handler;
            this.hook = RxAndroidPlugins.getInstance().getSchedulersHook();
        }

        @Override
        public boolean isUnsubscribed() {
            return this.unsubscribed;
        }

        @Override
        public void unsubscribe() {
            this.unsubscribed = true;
            // Removes every pending message whose obj is this worker, which is why schedule stores
            // the worker in each message.
            this.handler.removeCallbacksAndMessages(this);
        }

        @Override
        public Subscription schedule(Action0 action) {
            return schedule(action, 0, TimeUnit.MILLISECONDS);
        }

        @Override
        public Subscription schedule(Action0 action, long delayTime, TimeUnit unit) {
            if (this.unsubscribed) {
                return Subscriptions.empty();
            }

            // The plugin hook may wrap or replace the action before it is posted.
            action = this.hook.onSchedule(action);

            HandlerAction scheduledAction = new HandlerAction(action, this.handler);
            Message message = Message.obtain(this.handler, scheduledAction);
            message.obj = this; // Used as token for unsubscription operation.

            // A zero delay still goes through the message queue. The delay is converted to whole
            // milliseconds, so sub-millisecond delays become 0.
            this.handler.sendMessageDelayed(message, unit.toMillis(delayTime));

            // Checked again after posting because unsubscribe may have run in between and missed
            // this message, so the message is removed by its callback here.
            if (this.unsubscribed) {
                this.handler.removeCallbacks(scheduledAction);
                return Subscriptions.empty();
            }
            return scheduledAction;
        }
    }

    static final class HandlerAction implements Runnable, Subscription {
        private final Action0 action;
        private final Handler handler;
        private volatile boolean unsubscribed;

        HandlerAction(Action0 action, Handler handler) {
            this.action = action;
            this.handler = handler;
        }

        @Override
        public boolean isUnsubscribed() {
            return this.unsubscribed;
        }

        @Override
        public void unsubscribe() {
            this.unsubscribed = true;
            // Cancels only this action's pending post; an action that is already running is not
            // interrupted.
            this.handler.removeCallbacks(this);
        }

        @Override
        public void run() {
            try {
                this.action.call();
                return;
            } catch (Throwable e) {
                IllegalStateException ie;
                if (e instanceof OnErrorNotImplementedException) {
                    ie = new IllegalStateException("Exception thrown on Scheduler.Worker thread. Add `onError` handling.", e);
                } else {
                    ie = new IllegalStateException("Fatal Exception thrown on Scheduler.Worker thread.", e);
                }
                // The error is first reported to the global RxJava handler and then handed to the
                // current thread's uncaught exception handler, so it is not swallowed.
                RxJavaPlugins.getInstance().getErrorHandler().handleError(ie);
                Thread thread = Thread.currentThread();
                thread.getUncaughtExceptionHandler().uncaughtException(thread, ie);
            }
        }
    }
}
