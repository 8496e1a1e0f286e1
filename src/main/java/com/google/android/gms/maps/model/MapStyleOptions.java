/*
 * Wraps a single style string and writes it to a parcel under id 2 with SafeParcelWriter, between
 * the object header's begin and finish calls.
 */
package com.google.android.gms.maps.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public final class MapStyleOptions extends AbstractSafeParcelable {

    public static final Parcelable.Creator<MapStyleOptions> CREATOR = new MapStyleOptionsCreator();

    private String style;

    public MapStyleOptions(String style) {
        // The string is stored as given, with no parsing or null check.
        this.style = style;
    }

    @Override // android.os.Parcelable
    public final void writeToParcel(Parcel parcel, int flags) {
        int start = SafeParcelWriter.beginObjectHeader(parcel);
        // Passing false means a null style leaves field 2 out of the parcel instead of writing a
        // null marker.
        SafeParcelWriter.writeString(parcel, 2, this.style, false);
        SafeParcelWriter.finishObjectHeader(parcel, start);
    }
}
