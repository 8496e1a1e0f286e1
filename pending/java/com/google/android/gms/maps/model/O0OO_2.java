/*
 * Rebuilds TileOverlayOptions from a parcel: it finds the object's end, reads fields until the
 * data position reaches it, and passes them to the TileOverlayOptions constructor. Id 2 is a
 * binder, 3 visibility, 4 z-index, 5 fade-in and 6 transparency.
 */
package com.google.android.gms.maps.model;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class O0OO_2 implements Parcelable.Creator {
    @Override // android.os.Parcelable.Creator
    public final Object[] newArray(int size) {
        // The array element type is TileOverlayOptions, matching the objects that createFromParcel
        // returns.
        return new TileOverlayOptions[size];
    }

    @Override // android.os.Parcelable.Creator
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.OOO0OOOOO(parcel);
        // Absent fields keep these defaults: z-index 0, no binder, transparency 0, not visible and
        // fade-in on, so a parcel holding only id 2 yields an invisible overlay that fades in.
        float zIndex = 0.0f;
        IBinder binder = null;
        float transparency = 0.0f;
        boolean visible = false;
        boolean fadeIn = true;
        // Read fields by id; unknown ids are skipped.
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.OOOO0OOO(parcel);
            int fieldId = SafeParcelReader.OOO0OOO(header);
            // A repeated id overwrites the value read earlier, so the last occurrence wins.
            if (fieldId == 2) {
                binder = SafeParcelReader.OOO0OOOO(parcel, header);
            } else if (fieldId == 3) {
                visible = SafeParcelReader.OO0OOOO(parcel, header);
            } else if (fieldId == 4) {
                zIndex = SafeParcelReader.OOOOOO0O(parcel, header);
            } else if (fieldId == 5) {
                fadeIn = SafeParcelReader.OO0OOOO(parcel, header);
            } else if (fieldId != 6) {
                SafeParcelReader.OOOO0OOOO(parcel, header);
            } else {
                transparency = SafeParcelReader.OOOOOO0O(parcel, header);
            }
        }
        SafeParcelReader.OOOO0OO(parcel, end);
        return new TileOverlayOptions(binder, visible, zIndex, fadeIn, transparency);
    }
}
