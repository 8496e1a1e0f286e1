/*
 * Sorts directories ahead of files; two directories, or two files, are ordered by name without
 * regard to case.
 */
package fileutil;

import java.io.File;
import java.util.Comparator;

/**
 * Folders before files, then by name ignoring case.
 */
public class FileComparator implements Comparator<File> {

    @Override
    public int compare(File f1, File f2) {
        if (f1.isDirectory() && !f2.isDirectory()) {
            return -1;
        }
        if (!f1.isDirectory() && f2.isDirectory()) {
            return 1;
        }
        return f1.getName().compareToIgnoreCase(f2.getName());
    }
}
