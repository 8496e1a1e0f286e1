/*
 * Keeps one lazily made LogManager holding the log settings and the files/log folder. init stores
 * the given LogConfig and creates the folder when it is absent. When the folder holds more files
 * than getMaxFileCount(), init keeps the newest ones by modification time and deletes the rest.
 */
package logger;

import android.content.Context;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;

/**
 * The app's log folder (files/log): made at start and trimmed to the newest
 * LogConfig.getMaxFileCount() files.
 */
public class LogManager {
    private static LogManager instance;

    private LogConfig config = new LogConfig();
    private File logDir;

    public static synchronized LogManager getInstance() {
        if (instance == null) {
            instance = new LogManager();
        }
        return instance;
    }

    public void init(Context context, LogConfig config) {
        this.config = config;
        logDir = new File(context.getFilesDir(), "log");
        if (!logDir.exists()) {
            logDir.mkdirs();
        }
        File[] files = logDir.listFiles();
        // When listing fails the array is null and nothing is trimmed. With the default count of 7
        // and 10 files, the sort puts the newest first and indexes 7 to 9, the three oldest, are
        // deleted.
        if (files != null && files.length > config.getMaxFileCount()) {
            Arrays.sort(files, new Comparator<File>() {
                @Override
                public int compare(File a, File b) {
                    return Long.compare(b.lastModified(), a.lastModified());
                }
            });
            for (int i = config.getMaxFileCount(); i < files.length; i++) {
                files[i].delete();
            }
        }
    }
}
