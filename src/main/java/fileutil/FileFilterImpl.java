package fileutil;

import java.io.File;
import java.io.FileFilter;

/**
 * Hides files and folders whose names start with a dot.
 */
public class FileFilterImpl implements FileFilter {

    @Override
    public boolean accept(File file) {
        return !file.getName().startsWith(".");
    }
}
