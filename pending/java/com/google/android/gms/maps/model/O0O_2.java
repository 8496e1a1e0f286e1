/*
 * Rebuilds PolygonOptions from a parcel by reading fields until the object's end position and
 * handing the collected values to the PolygonOptions constructor. Points and pattern items are
 * read as typed lists with the LatLng and PatternItem creators. Holes go into a list created up
 * front, read with this class's class loader. Scalars overwrite their zero or false defaults as
 * their ids appear.
 */
package com.google.android.gms.maps.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

import java.util.ArrayList;

public final class O0O_2 implements Parcelable.Creator {
    @Override // android.os.Parcelable.Creator
    public final Object[] newArray(int size) {
        return new PolygonOptions[size];
    }

    @Override // android.os.Parcelable.Creator
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.OOO0OOOOO(parcel);
        // Holes start as an empty list that case 3 hands to the reader instead of replacing, so
        // without id 3 the constructor still gets a non-null empty list, while points and patterns
        // stay null when their ids are absent.
        ArrayList holes = new ArrayList();
        ArrayList points = null;
        ArrayList patternItems = null;
        float zIndex = 0.0f;
        float strokeWidth = 0.0f;
        int strokeColor = 0;
        int fillColor = 0;
        boolean visible = false;
        boolean clickable = false;
        boolean geodesic = false;
        // Other absent fields default to zero or false, including stroke width, both colors and
        // joint type 0.
        int jointType = 0;
        // Read fields by id; unknown ids are skipped.
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.OOOO0OOO(parcel);
            // Ids 8, 9 and 10 are visible, geodesic and clickable, and a repeated scalar id
            // overwrites the earlier value.
            switch (SafeParcelReader.OOO0OOO(header)) {
                case 2:
                    points = SafeParcelReader.OOOOO0O(parcel, header, LatLng.CREATOR);
                    break;
                case 3:
                    // The hole elements are read with this creator's class loader rather than with
                    // a fixed creator as for ids 2 and 12.
                    SafeParcelReader.OOOOOOOO0(parcel, header, holes, O0O_2.class.getClassLoader());
                    break;
                case 4:
                    strokeWidth = SafeParcelReader.OOOOOO0O(parcel, header);
                    break;
                case 5:
                    strokeColor = SafeParcelReader.OO0OOOOO(parcel, header);
                    break;
                case 6:
                    fillColor = SafeParcelReader.OO0OOOOO(parcel, header);
                    break;
                case 7:
                    zIndex = SafeParcelReader.OOOOOO0O(parcel, header);
                    break;
                case 8:
                    visible = SafeParcelReader.OO0OOOO(parcel, header);
                    break;
                case 9:
                    geodesic = SafeParcelReader.OO0OOOO(parcel, header);
                    break;
                case 10:
                    clickable = SafeParcelReader.OO0OOOO(parcel, header);
                    break;
                case 11:
                    jointType = SafeParcelReader.OO0OOOOO(parcel, header);
                    break;
                case 12:
                    patternItems = SafeParcelReader.OOOOO0O(parcel, header, PatternItem.CREATOR);
                    break;
                default:
                    SafeParcelReader.OOOO0OOOO(parcel, header);
                    break;
            }
        }
        SafeParcelReader.OOOO0OO(parcel, end);
        return new PolygonOptions(points, holes, strokeWidth, strokeColor, fillColor, zIndex, visible, geodesic, clickable, jointType, patternItems);
    }
}
