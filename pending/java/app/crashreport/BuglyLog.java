/*
 * Keeps an in-memory log buffer for crash reporting and hands it out as zipped bytes. A one-time
 * init sets up the buffers, a single-thread executor, the log file path and the process id.
 * getLogBytes and flushLogBytes later copy logBuffer under lock and zip the text under the entry
 * name BuglyLog.txt. Both return null whenever logEnabled is false.
 */
package app.crashreport;

import android.content.Context;
import android.os.Process;

import java.text.SimpleDateFormat;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class BuglyLog {
    public static boolean logEnabled = true;
    private static boolean fullLogEnabled = true;
    private static int pid;
    private static SimpleDateFormat dateFormat;
    private static Context appContext;
    private static String appVersion;
    private static String suffix;
    private static String logFilePath;
    /**
     * Monitor held while logBuffer is copied in flushLogBytes and getLogBytes.
     */
    private static final Object lock = new Object();
    private static StringBuilder tempBuffer;
    private static StringBuilder logBuffer;
    private static boolean initialized;
    private static ExecutorService executor;

    static {
        try {
            dateFormat = new SimpleDateFormat("MM-dd HH:mm:ss");
        } catch (Throwable e) {
            SdkLog.error(e.getCause());
        }
    }

    public static synchronized void init(Context context) {
        // Runs at most once. initialized is set even when setup throws, so a failed setup is not
        // retried. A null context or disabled logging leaves it uninitialized, so a later call can
        // still set it up.
        if (!initialized && context != null && logEnabled) {
            try {
                executor = Executors.newSingleThreadExecutor();
                logBuffer = new StringBuilder(0);
                tempBuffer = new StringBuilder(0);

                appContext = context;
                appVersion = e5.AppInfo.getInstance(appContext).appVersion;
                suffix = "";
                // Because suffix is empty, a files dir of /data/x/files and version 1.0 give
                // /data/x/files/buglylog_1.0_.txt.
                logFilePath = appContext.getFilesDir().getPath() + "/buglylog_" + appVersion + "_" + suffix + ".txt";
                pid = Process.myPid();
            } catch (Throwable e) {
            }
            initialized = true;
        }
    }

    private static byte[] flushLogBytes() {
        if (!logEnabled) {
            return null;
        } else {
            StringBuilder sb = new StringBuilder();
            synchronized (lock) {
                if (logBuffer != null && logBuffer.length() > 0) {
                    sb.append(logBuffer.toString());
                }
            }
            // A null or empty buffer still passes empty text to zipText rather than returning null
            // here.
            return ZipUtils.zipText(null, sb.toString(), "BuglyLog.txt");
        }
    }

    public static byte[] getLogBytes() {
        if (fullLogEnabled) {
            if (!logEnabled) {
                return null;
            }
            String text;
            synchronized (lock) {
                text = logBuffer != null ? logBuffer.toString() : "";
            }
            return ZipUtils.zipText(null, text, "BuglyLog.txt");
        }
        return flushLogBytes();
    }

}
