/*
 * Reads a DataHolder back from a parcel. The header gives the offset where the object ends, and
 * fields are read by id until that offset. The collected values then go to the DataHolder
 * constructor. newArray serves the Parcelable framework with typed arrays.
 */
package com.google.android.gms.common.data;

import android.database.CursorWindow;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

/**
 * Rebuilds a DataHolder from fields 1 to 4 and 1000, as written by DataHolder.writeToParcel.
 */
public final class O0_2 implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel source) {
        // dataEnd is the absolute parcel position where this object's fields stop, and the loop
        // below compares the read position against it.
        int dataEnd = SafeParcelReader.validateObjectHeader(source);
        int version = 0;
        Bundle metadata = null;
        int statusCode = 0;
        CursorWindow[] windows = null;
        String[] columns = null;

        // Fields may arrive in any order, and a repeated id overwrites the earlier value because
        // each case just assigns.
        while (dataEnd > source.dataPosition()) {
            int header = SafeParcelReader.readHeader(source);
            switch (SafeParcelReader.getFieldId(header)) {
                case 1:
                    columns = SafeParcelReader.createStringArray(source, header);
                    break;
                case 2:
                    windows = SafeParcelReader.createTypedArray(source, header, CursorWindow.CREATOR);
                    break;
                case 3:
                    statusCode = SafeParcelReader.readInt(source, header);
                    break;
                case 4:
                    metadata = SafeParcelReader.createBundle(source, header);
                    break;
                case 1000:
                    version = SafeParcelReader.readInt(source, header);
                    break;
                // Unknown fields are skipped. Missing ones keep 0 or null.
                default:
                    SafeParcelReader.skipUnknownField(source, header);
            }
        }

        // Throws if reading did not stop exactly at the object's end.
        SafeParcelReader.ensureAtEnd(source, dataEnd);

        // The version read under id 1000 goes first, then fields 1 to 4 in id order.
        DataHolder dataHolder;
        (dataHolder = new DataHolder(version, columns, windows, statusCode, metadata)).zaa();
        return dataHolder;
    }

    @Override
    public final Object[] newArray(int size) {
        // The array's elements start as null.
        return new DataHolder[size];
    }
}
