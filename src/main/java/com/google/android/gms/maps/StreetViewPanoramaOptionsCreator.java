/*
 * Rebuilds a StreetViewPanoramaOptions from a SafeParcel-format Parcel. It reads the object header
 * to learn where the data ends, then reads field headers in a loop, storing each known field id
 * into a local and skipping the rest, and finally checks the position before calling the
 * constructor.
 */
package com.google.android.gms.maps;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.StreetViewPanoramaCamera;
import com.google.android.gms.maps.model.StreetViewSource;

public final class StreetViewPanoramaOptionsCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel paramParcel) {
        // n is the end position of this object's data; the loop stops once dataPosition reaches
        // it.
        int n = SafeParcelReader.validateObjectHeader(paramParcel);
        StreetViewPanoramaCamera streetViewPanoramaCamera = null;
        String streetViewPanoramaId = null;
        LatLng latLng = null;
        Integer radius = null;
        StreetViewSource streetViewSource = null;

        // Fields missing from the parcel keep these defaults: 0 for the five bytes and null for
        // the objects.
        byte b1 = 0;
        byte b2 = 0;
        byte b3 = 0;
        byte b4 = 0;
        byte b5 = 0;

        while (paramParcel.dataPosition() < n) {
            // Each field header carries both the field id and the field's size, which the read
            // calls use to consume exactly that field.
            int i1 = SafeParcelReader.readHeader(paramParcel);
            switch (SafeParcelReader.getFieldId(i1)) {
                // Cases not listed are handed to skipUnknownField and set no field.
                default:
                    SafeParcelReader.skipUnknownField(paramParcel, i1);
                    break;
                case 2:
                    streetViewPanoramaCamera = SafeParcelReader.createParcelable(paramParcel, i1, StreetViewPanoramaCamera.CREATOR);
                    break;
                case 3:
                    streetViewPanoramaId = SafeParcelReader.createString(paramParcel, i1);
                    break;
                case 4:
                    latLng = SafeParcelReader.createParcelable(paramParcel, i1, LatLng.CREATOR);
                    break;
                case 5:
                    radius = SafeParcelReader.readIntegerObject(paramParcel, i1);
                    break;
                case 6:
                    b1 = SafeParcelReader.readByte(paramParcel, i1);
                    break;
                case 7:
                    b2 = SafeParcelReader.readByte(paramParcel, i1);
                    break;
                case 8:
                    b3 = SafeParcelReader.readByte(paramParcel, i1);
                    break;
                case 9:
                    b4 = SafeParcelReader.readByte(paramParcel, i1);
                    break;
                case 10:
                    b5 = SafeParcelReader.readByte(paramParcel, i1);
                    break;
                case 11:
                    streetViewSource = SafeParcelReader.createParcelable(paramParcel, i1, StreetViewSource.CREATOR);
            }
        }
        // Fails if the reads did not finish exactly at n, so a malformed length is caught here
        // rather than passed on.
        SafeParcelReader.ensureAtEnd(paramParcel, n);
        // Arguments follow field ids 2 to 11 in order; b1 to b5 come from ids 6 to 10.
        return new StreetViewPanoramaOptions(
                streetViewPanoramaCamera,
                streetViewPanoramaId,
                latLng,
                radius,
                b1,
                b2,
                b3,
                b4,
                b5,
                streetViewSource);
    }

    @Override
    public final Object[] newArray(int paramInt) {
        // As Parcelable.Creator requires, returns a typed array of the requested length with every
        // slot null.
        return new StreetViewPanoramaOptions[paramInt];
    }
}
