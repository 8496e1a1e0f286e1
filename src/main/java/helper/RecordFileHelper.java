package helper;

import android.content.Context;

import java.io.File;
import java.io.IOException;

/**
 * The folder where the record lists keep their record files, made on creation.
 */
public class RecordFileHelper {

    private final File recordDir;

    public RecordFileHelper(Context context) throws IOException {
        recordDir = new File(context.getFilesDir(), "records");
        if (!recordDir.isDirectory() && !recordDir.mkdirs()) {
            throw new IOException("cannot create " + recordDir.getAbsolutePath());
        }
    }

    public File getRecordDir() {
        return recordDir;
    }
}
