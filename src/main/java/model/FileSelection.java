package model;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The files chosen across the file selector screens, keyed by absolute path, and their total size.
 */
public class FileSelection {

    public static Map<String, File> selectedFiles = new LinkedHashMap<String, File>();
    public static long totalSize = 0;

    public static void clear() {
        selectedFiles.clear();
        totalSize = 0;
    }
}
