/*
 * Sends a Bitmap through a Parcel by writing its pixels to an unlinked temporary file and
 * parceling a descriptor for that file. When no descriptor is present, writeToParcel first encodes
 * the held bitmap into a new file. It then writes version, descriptor and flags as safe-parcel
 * fields 1 to 3, which BitmapTeleporterCreator reads back. tempDir has to be set before a bitmap
 * can be written. A received instance holds only the descriptor, with no bitmap yet.
 */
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

public class BitmapTeleporter extends AbstractSafeParcelable implements ReflectedParcelable {
    public static final Parcelable.Creator<BitmapTeleporter> CREATOR = new BitmapTeleporterCreator();
    private final int versionCode;
    /**
     * Descriptor for the file that carries the pixels: set on receipt, or created by
     * openTempFileStream when sending.
     */
    private ParcelFileDescriptor parcelFileDescriptor;
    private final int contentsFlags;
    private Bitmap bitmap;
    /**
     * Directory for temporary files; writing a held bitmap fails while it is null.
     */
    private File tempDir;
    private boolean bitmapUnpacked;

    BitmapTeleporter(int versionCode, ParcelFileDescriptor parcelFileDescriptor, int contentsFlags) {
        this.versionCode = versionCode;
        this.parcelFileDescriptor = parcelFileDescriptor;
        this.contentsFlags = contentsFlags;
        bitmap = null;
        bitmapUnpacked = false;
    }

    // Opens an unlinked temporary file in the temp dir and keeps a descriptor to it for parceling.
    private final FileOutputStream openTempFileStream() {
        // tempDir must be set first.
        if (tempDir == null) {
            throw new IllegalStateException("setTempDir() must be called before writing this object to a parcel");
        } else {
            File tempFile;
            try {
                tempFile = File.createTempFile("teleporter", ".tmp", tempDir);
            } catch (IOException e) {
                throw new IllegalStateException("Could not create temporary file", e);
            }

            FileOutputStream tempFileOutputStream;
            try {
                tempFileOutputStream = new FileOutputStream(tempFile);
                // The descriptor is opened before the file is unlinked, so together with the
                // stream it keeps the data reachable after the delete.
                parcelFileDescriptor = ParcelFileDescriptor.open(tempFile, 268435456);
            } catch (FileNotFoundException e) {
                throw new IllegalStateException("Temporary file is somehow already deleted");
            }

            // Deleting removes only the name; the open stream and descriptor still reach the data,
            // and no named file is left behind.
            tempFile.delete();
            return tempFileOutputStream;
        }
    }

    /**
     * Close failures are logged rather than thrown, so they cannot replace an exception from the
     * write itself.
     */
    private static void closeQuietly(Closeable c) {
        try {
            c.close();
        } catch (IOException e) {
            Log.w("BitmapTeleporter", "Could not close stream", e);
        }

    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null descriptor means a local bitmap must be encoded; a received instance already has
        // a descriptor and skips this step.
        if (parcelFileDescriptor == null) {
            Bitmap bitmap = this.bitmap;
            // Size is row stride times height. For example, a 100x50 bitmap with 400-byte rows
            // needs 20000 bytes.
            ByteBuffer bitmapByteBuffer = ByteBuffer.allocate(bitmap.getRowBytes() * bitmap.getHeight());
            bitmap.copyPixelsToBuffer(bitmapByteBuffer);
            byte[] bitmapByteArray = bitmapByteBuffer.array();
            FileOutputStream tempFileOutputStream = openTempFileStream();
            DataOutputStream dataTempFileOutputStream = new DataOutputStream(new BufferedOutputStream(tempFileOutputStream));

            try {
                // File layout is byte count, width, height, config name in modified UTF-8, then
                // the raw pixels; a reader must read them in this order.
                dataTempFileOutputStream.writeInt(bitmapByteArray.length);
                dataTempFileOutputStream.writeInt(bitmap.getWidth());
                dataTempFileOutputStream.writeInt(bitmap.getHeight());
                dataTempFileOutputStream.writeUTF(bitmap.getConfig().toString());
                dataTempFileOutputStream.write(bitmapByteArray);
            } catch (IOException e) {
                throw new IllegalStateException("Could not write into unlinked file", e);
            } finally {
                // This also closes the file stream. The descriptor in parcelFileDescriptor stays
                // open.
                closeQuietly(dataTempFileOutputStream);
            }
        }

        if (bitmap != null) {
            // Flag bit 1 is passed on to the descriptor's own writeToParcel, which then closes the
            // local copy of the descriptor after writing it.
            flags |= 1;
        }
        // Field ids 1 to 3 must match the reader in BitmapTeleporterCreator.
        int headerStart = SafeParcelWriter.beginObjectHeader(dest);
        SafeParcelWriter.writeInt(dest, 1, versionCode);
        SafeParcelWriter.writeParcelable(dest, 2, parcelFileDescriptor, flags, false);
        SafeParcelWriter.writeInt(dest, 3, contentsFlags);
        SafeParcelWriter.finishObjectHeader(dest, headerStart);
        // When a bitmap is held, the descriptor is dropped after writing, so a later write encodes bitmap into a new file.
        if (bitmap != null) {
            parcelFileDescriptor = null;
        }
    }
}
