/*
 * Stand-in for com.google.android.gms.maps.model.StreetViewSource of play-services-maps (not
 * served): which panoramas to search, parcelled as field 2. DEFAULT is the default source, under
 * the name StreetViewPanoramaOptions uses.
 */
package com.google.android.gms.maps.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public final class StreetViewSource extends AbstractSafeParcelable {
    /**
     * Only this source is defined here; the Maps library also offers StreetViewSource.OUTDOOR,
     * which limits the search to outdoor panoramas.
     */
    public static final StreetViewSource DEFAULT = new StreetViewSource(0);

    public static final Parcelable.Creator<StreetViewSource> CREATOR = new Parcelable.Creator<StreetViewSource>() {
        @Override
        public StreetViewSource createFromParcel(Parcel parcel) {
            int end = SafeParcelReader.validateObjectHeader(parcel);
            int type = 0;
            while (parcel.dataPosition() < end) {
                int header = SafeParcelReader.readHeader(parcel);
                if (SafeParcelReader.getFieldId(header) == 2) {
                    type = SafeParcelReader.readInt(parcel, header);
                } else {
                    SafeParcelReader.skipUnknownField(parcel, header);
                }
            }
            SafeParcelReader.ensureAtEnd(parcel, end);
            return new StreetViewSource(type);
        }

        @Override
        public StreetViewSource[] newArray(int size) {
            return new StreetViewSource[size];
        }
    };

    private final int type;

    private StreetViewSource(int type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return "StreetViewSource:" + type;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        int start = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeInt(parcel, 2, type);
        SafeParcelWriter.finishObjectHeader(parcel, start);
    }
}
