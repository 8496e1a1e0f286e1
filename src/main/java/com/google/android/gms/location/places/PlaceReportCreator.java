/*
 * Rebuilds a PlaceReport from a Parcel by reading tagged fields up to the end position given by
 * the object header, with ids 1 to 4 filling the version code, place id, tag and source in that
 * order.
 */
package com.google.android.gms.location.places;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class PlaceReportCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int n = SafeParcelReader.validateObjectHeader(parcel);
        int n2 = 0;
        String string = null;
        String string2 = null;
        String string3 = null;
        // Unknown ids are skipped. A field that appears twice keeps its last value, and one that
        // never appears stays 0 or null. Case 4 ends the switch without continue, which reaches
        // the same loop check.
        while (parcel.dataPosition() < n) {
            int n3 = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(n3)) {
                default: {
                    SafeParcelReader.skipUnknownField(parcel, n3);
                    continue;
                }
                case 1: {
                    n2 = SafeParcelReader.readInt(parcel, n3);
                    continue;
                }
                case 2: {
                    string = SafeParcelReader.createString(parcel, n3);
                    continue;
                }
                case 3: {
                    string2 = SafeParcelReader.createString(parcel, n3);
                    continue;
                }
                case 4: {
                    string3 = SafeParcelReader.createString(parcel, n3);
                }
            }
        }
        // Checks that reading stopped exactly at the end position from the header before the
        // report is built.
        SafeParcelReader.ensureAtEnd(parcel, n);
        return new PlaceReport(n2, string, string2, string3);
    }

    @Override
    public final Object[] newArray(int n) {
        return new PlaceReport[n];
    }
}
