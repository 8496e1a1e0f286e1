/*
 * Chooses an execution backend once, when the class initializes. On Android, runnables are posted
 * to a Handler on the main looper; elsewhere createExecutor returns a new cached thread pool. get
 * returns the shared instance and logs its class name, and execute2 hands each runnable to
 * whatever createExecutor returns.
 */
package platform;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class Platform {
    /**
     * This is created during class initialization, so get never returns null.
     */
    private static final Platform instance = findPlatform();

    public Executor createExecutor() {
        return Executors.newCachedThreadPool();
    }

    public void execute2(Runnable runnable) {
        createExecutor().execute(runnable);
    }

    // Android is detected by the presence of android.os.Build
    private static Platform findPlatform() {
        try {
            Class.forName("android.os.Build");
            return new AndroidPlatform();
        } catch (ClassNotFoundException unused) {
            return new Platform();
        }
    }

    public static Platform get() {
        Platform platform = instance;
        Logger.log(platform.getClass().toString());
        return platform;
    }

    static class AndroidPlatform extends Platform {
        @Override
        public Executor createExecutor() {
            return new MainThreadExecutor();
        }

        static class MainThreadExecutor implements Executor {
            /**
             * Tying the Handler to the main looper makes posted runnables run on the UI thread,
             * whatever thread called execute.
             */
            private final Handler handler = new Handler(Looper.getMainLooper());

            @Override
            public void execute(Runnable runnable) {
                this.handler.post(runnable);
            }
        }
    }
}
