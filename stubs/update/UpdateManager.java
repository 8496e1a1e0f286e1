// Stand-in for the app-update library "update" (see UpdateInfo). A check fetches the configured
// URL with OkHttp off the main thread, hands the answer to the DataProvider, and on the main thread
// shows the UpdateDialog after the DialogCallback has seen it. Silent mode shows nothing.
package update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class UpdateManager {

    private static final String TAG = "UpdateManager";
    private static boolean debug;
    private static boolean logEnabled = true;
    private static String defaultUrl;
    private static String channel;
    private static Context appContext;
    static String lastJson;

    public static void setDebug(boolean isDebug) {
        debug = isDebug;
    }

    public static void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }

    public static void setConfig(String url, String channelName) {
        defaultUrl = url;
        channel = channelName;
    }

    public static void register(Context context) {
        appContext = context.getApplicationContext();
    }

    public static Builder with(Context context) {
        return new Builder(context);
    }

    private static void log(String msg) {
        if (logEnabled || debug) {
            Log.d(TAG, msg);
        }
    }

    public static class Builder {
        private final Context context;
        private String url = defaultUrl;
        private boolean checkNow;
        private int timeout = 10;
        private DialogCallback dialogCallback;
        private DataProvider dataProvider;

        Builder(Context context) {
            this.context = context;
        }

        public Builder setDialogCallback(DialogCallback callback) {
            dialogCallback = callback;
            return this;
        }

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder setCheckNow(boolean checkNow) {
            this.checkNow = checkNow;
            return this;
        }

        public Builder setTimeout(int seconds) {
            timeout = seconds;
            return this;
        }

        public Builder setDataProvider(DataProvider provider) {
            dataProvider = provider;
            return this;
        }

        public void execute() {
            if (!checkNow && lastJson != null) {
                deliver(lastJson);
                return;
            }
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String json = "";
                    try {
                        OkHttpClient client = new OkHttpClient.Builder()
                                .callTimeout(timeout, TimeUnit.SECONDS).build();
                        String query = channel == null ? url : url + (url.contains("?") ? "&" : "?") + "channel=" + channel;
                        Response response = client.newCall(new Request.Builder().url(query).build()).execute();
                        try {
                            json = response.body() != null ? response.body().string() : "";
                        } finally {
                            response.close();
                        }
                        lastJson = json;
                    } catch (Exception e) {
                        log("check failed: " + e);
                    }
                    deliver(json);
                }
            }).start();
        }

        private void deliver(final String json) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    try {
                        UpdateInfo info = dataProvider.provide(json);
                        if (info == null || info.silentMode) {
                            return;
                        }
                        UpdateDialog dialog = new UpdateDialog(context, info);
                        if (dialogCallback != null) {
                            dialogCallback.onShow(dialog, json);
                        }
                        dialog.show();
                    } catch (Exception e) {
                        log("provide failed: " + e);
                    }
                }
            });
        }
    }
}
