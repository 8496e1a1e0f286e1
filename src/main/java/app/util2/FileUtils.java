/*
 * Small static file helpers: a cache folder path, readable sizes, file and folder listings,
 * storage state, an icon by extension, and file size. The methods are independent and keep no
 * state.
 */
package app.util2;

import android.content.Context;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class FileUtils
{
    public static String getCacheDirectory(Context paramContext, String paramString)
    {
        // The returned path ends with a slash; the folder is created when missing, and the path
        // comes back whether or not mkdirs succeeds.
        String str = paramContext.getCacheDir().getAbsolutePath() + "/" + paramString + "/";
        File localFile = new File(str);
        if (!localFile.exists()) {
            localFile.mkdirs();
        }
        return str;
    }

    public static String formatSize(long paramLong)
    {
        if (paramLong <= 0L)
            return "0";
        // Sizes show in K below 1024 K and in M above, up to two decimals and no GB unit: 1536
        // gives "1.5K", 3145728 gives "3M", and the ## pattern prints 500 as ".49K" with no
        // leading zero.
        DecimalFormat localDecimalFormat = new DecimalFormat("##.##");
        float f = (float)paramLong / 1024.0F;
        if (f >= 1024.0F)
            return localDecimalFormat.format(f / 1024.0F) + "M";
        return localDecimalFormat.format(f) + "K";
    }

    public static List<File> listFilesRecursive(String paramString)
    {
        ArrayList <File> localArrayList = new ArrayList<File>();
        SecurityManager localSecurityManager = new SecurityManager();
        File localFile1 = new File(paramString);
        localSecurityManager.checkRead(paramString);
        // listFiles returns null for a path that is not a readable folder, which makes the length
        // read throw.
        File[] arrayOfFile = localFile1.listFiles();
        int i = arrayOfFile.length;
        for (int j = 0; j < i; j++)
        {
            File localFile2 = arrayOfFile[j];
            // Only files directly under the path go into the returned list.
            if (localFile2.isFile())
                localArrayList.add(localFile2);
            else
                listSubdirectories(localFile2.getAbsolutePath());
        }
        return localArrayList;
    }

    /**
     * True when the external storage is mounted and writable.
     */
    public static boolean checkSDcard()
    {
        return android.os.Environment.MEDIA_MOUNTED.equals(android.os.Environment.getExternalStorageState());
    }

    /**
     * Icon of the file selector rows, chosen by the file extension.
     */
    public static int getFileIcon(String extension)
    {
        // A null extension matches neither test and gets the default icon.
        if ("bin".equalsIgnoreCase(extension) || "jic".equalsIgnoreCase(extension))
            return com.norrefen.bluetooth.R.drawable.file_icon_firmware;
        return com.norrefen.bluetooth.R.drawable.file_icon_default;
    }

    public static long getFileSize(String paramString)
    {
        File localFile = new File(paramString);
        // A missing file reports 0, the same as an empty one.
        if (localFile.exists())
            return localFile.length();
        return 0L;
    }

    public static List<String> listSubdirectories(String paramString)
    {
        ArrayList<String> localArrayList = new ArrayList<String>();
        SecurityManager localSecurityManager = new SecurityManager();
        File localFile1 = new File(paramString);
        localSecurityManager.checkRead(paramString);
        if (localFile1.isDirectory())
        {
            File[] arrayOfFile = localFile1.listFiles();
            int i = arrayOfFile.length;
            for (int j = 0; j < i; j++)
            {
                File localFile2 = arrayOfFile[j];
                // Keeps absolute paths of direct subfolders whose names do not start with a dot; a
                // path that is not a folder gives an empty list.
                if ((localFile2.isDirectory()) && (!localFile2.getName().startsWith("."))) {
                    localArrayList.add(localFile2.getAbsolutePath());
                }
            }
        }
        return localArrayList;
    }
}
