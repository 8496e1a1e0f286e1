/*
 * Rebuilds a BitmapTeleporter from a safe parcel. Fields 1 to 3 are read as version, file
 * descriptor and content flags, and unknown ids are skipped. The read must then end exactly at the
 * object's end.
 */
package com.google.android.gms.common.data;

import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class BitmapTeleporterCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel source) {
        int dataEnd = SafeParcelReader.validateObjectHeader(source);
        // Fields missing from the parcel keep these defaults of 0, null and 0.
        int version = 0;
        ParcelFileDescriptor parcelFileDescriptor = null;
        int contentFlags = 0;

        // Fields may arrive in any order; each header's id picks the reader to use.
        while( dataEnd > source.dataPosition() ) {
            int header = SafeParcelReader.readHeader(source);
            switch( SafeParcelReader.getFieldId(header) ) {
                case 1:
                    version = SafeParcelReader.readInt(source, header);
                    break;
                case 2:
                    parcelFileDescriptor = SafeParcelReader.createParcelable(source, header, ParcelFileDescriptor.CREATOR);
                    break;
                case 3:
                    contentFlags = SafeParcelReader.readInt(source, header);
                    break;
                default:
                    SafeParcelReader.skipUnknownField(source, header);
            }
        }

        // Fails if reading did not stop exactly at dataEnd.
        SafeParcelReader.ensureAtEnd(source, dataEnd);
        return new BitmapTeleporter(version, parcelFileDescriptor, contentFlags);
    }

    @Override
    public final Object[] newArray(int size) {
        return new BitmapTeleporter[size];
    }
}
