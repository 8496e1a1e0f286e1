/*
 * Hands local files to other apps. shareFile opens a chooser that sends a file through a content
 * or file URI, depending on API level. getMediaUri finds a file's MediaStore row by path and
 * builds its content URI.
 */
package app.util2;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import java.io.File;

public class FileShareUtils {
    /**
     * 分享文件
     */
    public static void shareFile(Context context, String filename, String title) {
        File file = new File(filename);
        // A missing file ends the call silently, with no chooser shown.
        if (!file.exists()) {
            return;
        }
        Intent share = new Intent(Intent.ACTION_SEND);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//7.0版本
            // Android 7.0 and later need a content URI here. The authority must match a
            // FileProvider declared for this package, and getUriForFile throws if the file lies
            // outside that provider's configured paths.
            Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".updatefileprovider", file);
            share.putExtra(Intent.EXTRA_STREAM, uri);
            share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);//对目标应用临时授权该Uri所代表的文件
        } else {
            share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
        }
        share.setType("application/vnd.ms-excel");// 此处可发送多种文件
        // setFlags replaces all earlier flags, including the read grant added above, which is why
        // the grant is added again on the next line.
        share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(Intent.createChooser(share, title));
    }

    /**
     * 将文件转换成Uri
     */
    public static Uri getMediaUri(Context context, File file) {
        Uri uri = null;
        String path = file.getAbsolutePath();
        String[] projection = {MediaStore.Files.FileColumns._ID};
        String selection = MediaStore.Files.FileColumns.DATA + "=? ";
        String[] selectionArgs = new String[]{path};
        // Matches the row whose DATA column equals the absolute path. The method returns null when
        // the cursor is null or no row matches.
        Cursor cursor = context.getContentResolver().query(MediaStore.Files.getContentUri("external"), projection, selection,
                selectionArgs, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                int _id = cursor.getInt(cursor.getColumnIndex(MediaStore.Files.FileColumns._ID));
                uri = MediaStore.Files.getContentUri("external", _id);
            }
            cursor.close();
        }
        return uri;
    }
}
