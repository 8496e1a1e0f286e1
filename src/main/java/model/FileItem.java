package model;

import java.io.File;

/**
 * One row of the file selector lists: the file and whether it is chosen.
 */
public class FileItem {

    public File file;
    public boolean selected;
}
