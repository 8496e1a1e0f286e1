/*
 * Hands text to a handler bound to the main looper, so showText and showTextRes can be called from
 * any thread and the toast is still built on the UI thread.
 */
package app.util2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.norrefen.base.BaseApp;

/**
 * Short toast messages from any thread, shown through the application context.
 */
public class MessageDisplay {
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void showText(final String text) {
        final Context context = BaseApp.getBaseInstance();
        // Returns quietly and queues nothing when the base instance or the text is null.
        if (context == null || text == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static void showTextRes(int resId) {
        Context context = BaseApp.getBaseInstance();
        // showTextRes resolves the string first and then takes the same null checks as showText.
        if (context != null) {
            showText(context.getString(resId));
        }
    }
}
