/*
 * Stand-in for the MapStyleOptions parcel creator of play-services-maps (not served; obfuscated
 * there): reads the style string (field 2) that MapStyleOptions.writeToParcel writes.
 */
package com.google.android.gms.maps.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class MapStyleOptionsCreator implements Parcelable.Creator<MapStyleOptions> {
    @Override
    public MapStyleOptions createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        String style = null;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            if (SafeParcelReader.getFieldId(header) == 2) {
                style = SafeParcelReader.createString(parcel, header);
            } else {
                SafeParcelReader.skipUnknownField(parcel, header);
            }
        }
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new MapStyleOptions(style);
    }

    @Override
    public MapStyleOptions[] newArray(int size) {
        return new MapStyleOptions[size];
    }
}
