/*
 * Persists string key/value settings in one properties file named config in the app's private
 * config directory. Every read loads the whole file again, and every write loads it, changes it
 * and saves it back, so nothing is cached in memory. Saving writes a temporary file, syncs it, and
 * renames it over the real one.
 */
package app.util;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

import app.base.PropertyStoreBase;

/**
 * 配置文件读写
 */
public class ConfigStore extends PropertyStoreBase{

    private static ConfigStore instance;
    private Context context;

    public static ConfigStore getInstance(Context context) {
        if (instance == null) {
            instance = new ConfigStore();
            // Only the context passed on the first call is kept; the argument of any later call is
            // ignored.
            instance.context = context;
        }
        return instance;
    }

    private void saveProperties(Properties p) {
        FileOutputStream out = null;
        File tmp = null;
        try {
            File dir = context.getDir("config", Context.MODE_PRIVATE);
            File f = new File(dir, "config");
            tmp = new File(dir, "config.tmp");
            out = new FileOutputStream(tmp);
            p.store(out, null);
            out.flush();
            // Syncing to disk before the rename means the config file is only ever replaced by
            // fully written content.
            out.getFD().sync();
            out.close();
            if (!tmp.renameTo(f)) {
                throw new IOException("rename failed");
            }
        } catch (Exception e) {
            e.printStackTrace();
            // On any failure the temporary file is deleted and the previous config file stays as
            // it was.
            if (tmp != null) {
                tmp.delete();
            }
        } finally {
            try {
                out.close();
            } catch (Exception e) {
            }
        }
    }

    public String getValue(String key) {
        String value = null;
        Properties p = loadProperties();
        if (p != null) {
            // Yields null when the key is not present in the file.
            value = p.getProperty(key);
        }
        return value;
    }

    public void putValue(String key, String value) {
        Properties p = loadProperties();
        p.setProperty(key, value);
        saveProperties(p);
    }

    public Properties loadProperties() {
        FileInputStream in = null;
        Properties p = new Properties();
        try {
            File dir = context.getDir("config", Context.MODE_PRIVATE);
            in = new FileInputStream(dir.getPath() + File.separator + "config");
            // If the file is missing or unreadable, the exception is ignored and an empty
            // Properties is returned, so callers never receive null.
            p.load(in);
        } catch (Exception e) {
        } finally {
            try {
                in.close();
            } catch (Exception e) {
            }
        }
        return p;
    }

    public void removeKeys(String... key) {
        Properties p = loadProperties();
        for (String k : key) {
            p.remove(k);
        }
        saveProperties(p);
    }


}
