/*
 * Provides one lazily created Scheduler for the main thread. It uses the scheduler supplied by the
 * RxAndroid schedulers hook if the hook returns one, and otherwise a HandlerScheduler on the main
 * Looper. The instance is published through an atomic compare-and-set, so concurrent first callers
 * all get the same scheduler.
 */
package app.scheduler;

import android.os.Looper;

import java.util.concurrent.atomic.AtomicReference;

import rx.Scheduler;

import rx.android.plugins.RxAndroidPlugins;

public final class MainScheduler {
    private static final AtomicReference<MainScheduler> instance;
    private final Scheduler scheduler;

    static {
        instance = new AtomicReference<>();
    }

    private MainScheduler() {
        Scheduler main = RxAndroidPlugins.getInstance().getSchedulersHook().getMainThreadScheduler();
        if (main != null) {
            this.scheduler = main;
        } else {
            this.scheduler = new HandlerScheduler(Looper.getMainLooper());
        }
    }

    private static MainScheduler getInstance() {
        AtomicReference<MainScheduler> atomicRef;
        MainScheduler s;
        // If two threads race, both may build an instance, but only one compare-and-set from null
        // succeeds. The losing thread loops, reads the winner's instance and returns it.
        do {
            atomicRef = instance;
            MainScheduler current = atomicRef.get();
            if (current != null) {
                return current;
            }
            s = new MainScheduler();
        } while (!atomicRef.compareAndSet(null, s));
        return s;
    }

    public static Scheduler getScheduler() {
        return getInstance().scheduler;
    }

}
