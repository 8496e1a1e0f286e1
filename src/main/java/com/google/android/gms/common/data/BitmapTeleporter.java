package com.google.android.gms.common.data;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.Parcelable;
import android.util.Log;

import com.google.android.gms.common.internal.ReflectedParcelable;
import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Sends a bitmap through a parcel by writing its pixels to an unlinked temporary file and
 * parceling that file's descriptor.
 */
public class BitmapTeleporter extends AbstractSafeParcelable implements ReflectedParcelable {
    public static final Parcelable.Creator<BitmapTeleporter> CREATOR = new BitmapTeleporterCreator();
    private final int O0;
    private ParcelFileDescriptor OO0;
    private final int O0O;
    private Bitmap OOO0;
    private File O0OO;
    private boolean OO0O;

    BitmapTeleporter(int versionCode, ParcelFileDescriptor parcelFileDescriptor, int contentsFlags) {
        O0 = versionCode;
        OO0 = parcelFileDescriptor;
        O0O = contentsFlags;
        OOO0 = null;
        OO0O = false;
    }

    // Opens an unlinked temporary file in the temp dir and keeps a descriptor to it for parceling.
    private final FileOutputStream OOO0OO() {
        // The temp dir in O0OO must be set first.
        if (O0OO == null) {
            throw new IllegalStateException("setTempDir() must be called before writing this object to a parcel");
        } else {
            File tempFile;
            try {
                tempFile = File.createTempFile("teleporter", ".tmp", O0OO);
            } catch (IOException e) {
                throw new IllegalStateException("Could not create temporary file", e);
            }

            FileOutputStream tempFileOutputStream;
            try {
                tempFileOutputStream = new FileOutputStream(tempFile);
                OO0 = ParcelFileDescriptor.open(tempFile, 268435456);
            } catch (FileNotFoundException e) {
                throw new IllegalStateException("Temporary file is somehow already deleted");
            }

            // Deleting removes only the name. The data stays reachable through the open stream and
            // descriptor.
            tempFile.delete();
            return tempFileOutputStream;
        }
    }

    /**
     * Close failures are logged, not thrown.
     */
    private static void OOOO0O(Closeable c) {
        try {
            c.close();
        } catch (IOException e) {
            Log.w("BitmapTeleporter", "Could not close stream", e);
        }

    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Pixels are written out only when no descriptor is held yet.
        if (OO0 == null) {
            Bitmap bitmap = OOO0;
            // The buffer holds rowBytes times height. For example, 400-byte rows times 50 rows
            // give 20000 bytes.
            ByteBuffer bitmapByteBuffer = ByteBuffer.allocate(bitmap.getRowBytes() * bitmap.getHeight());
            bitmap.copyPixelsToBuffer(bitmapByteBuffer);
            byte[] bitmapByteArray = bitmapByteBuffer.array();
            FileOutputStream tempFileOutputStream = OOO0OO();
            DataOutputStream dataTempFileOutputStream = new DataOutputStream(new BufferedOutputStream(tempFileOutputStream));

            try {
                // File layout: byte count, width, height, config name as UTF, then the raw pixels.
                dataTempFileOutputStream.writeInt(bitmapByteArray.length);
                dataTempFileOutputStream.writeInt(bitmap.getWidth());
                dataTempFileOutputStream.writeInt(bitmap.getHeight());
                dataTempFileOutputStream.writeUTF(bitmap.getConfig().toString());
                dataTempFileOutputStream.write(bitmapByteArray);
            } catch (IOException e) {
                throw new IllegalStateException("Could not write into unlinked file", e);
            } finally {
                // This also closes the file stream. The descriptor in OO0 stays open.
                OOOO0O(dataTempFileOutputStream);
            }
        }

        if (OOO0 != null) {
            flags |= 1;
        }
        // Field ids 1 to 3 must match the reader in BitmapTeleporterCreator.
        int headerStart = SafeParcelWriter.beginObjectHeader(dest);
        SafeParcelWriter.writeInt(dest, 1, O0);
        SafeParcelWriter.writeParcelable(dest, 2, OO0, flags, false);
        SafeParcelWriter.writeInt(dest, 3, O0O);
        SafeParcelWriter.finishObjectHeader(dest, headerStart);
        // When a bitmap is held, the descriptor is dropped after writing, so a later write encodes OOO0 into a new file.
        if (OOO0 != null) {
            OO0 = null;
        }
    }
}
