/*
 * Rebuilds GoogleMapOptions from a safe-parcel Parcel by reading tagged fields until the object's
 * end and passing them, in field-id order, to the GoogleMapOptions constructor. Fields may arrive
 * in any order, and any id without a case is skipped. newArray supplies the typed array that
 * Parcelable.Creator users need.
 */
package com.google.android.gms.maps;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLngBounds;

public final class GoogleMapOptionsCreator implements Parcelable.Creator {
	@Override
	public final Object[] newArray(int size) {
		return new GoogleMapOptions[size];
	}

	@Override
	public final Object createFromParcel(Parcel parcel) {
		// byte flags named after their field ids; -1 means not present
		byte flag19 = -1;
		byte flag15 = -1;
		byte flag14 = -1;
		byte flag12 = -1;
		byte flag11 = -1;
		byte flag10 = -1;
		byte flag9 = -1;
		byte flag8 = -1;
		byte flag7 = -1;
		byte flag6 = -1;
		byte flag3 = -1;
		byte flag2 = -1;
		// When a field never appears in the parcel, mapType keeps 0 and the zoom levels, camera
		// and bounds stay null.
		int mapType = 0;
		Float maxZoomLevel = null;
		Float minZoomLevel = null;
		CameraPosition mapCamera = null;
		LatLngBounds latLngBounds = null;

		// validateObjectHeader returns the end position of this object's data, and that position
		// bounds the loop below.
		int length = SafeParcelReader.validateObjectHeader(parcel);
		while (parcel.dataPosition() < length) {
			int header = SafeParcelReader.readHeader(parcel);
			// Ids 1 and 13 have no case, so like any unknown id they fall to the default branch.
			switch (SafeParcelReader.getFieldId(header)) {
				case 2:
					flag2 = SafeParcelReader.readByte(parcel, header);
					break;
				case 3:
					flag3 = SafeParcelReader.readByte(parcel, header);
					break;
				case 4:
					mapType = SafeParcelReader.readInt(parcel, header);
					break;
				case 5:
					mapCamera = SafeParcelReader.createParcelable(parcel, header, CameraPosition.CREATOR);
					break;
				case 6:
					flag6 = SafeParcelReader.readByte(parcel, header);
					break;
				case 7:
					flag7 = SafeParcelReader.readByte(parcel, header);
					break;
				case 8:
					flag8 = SafeParcelReader.readByte(parcel, header);
					break;
				case 9:
					flag9 = SafeParcelReader.readByte(parcel, header);
					break;
				case 10:
					flag10 = SafeParcelReader.readByte(parcel, header);
					break;
				case 11:
					flag11 = SafeParcelReader.readByte(parcel, header);
					break;
				case 12:
					flag12 = SafeParcelReader.readByte(parcel, header);
					break;
				case 14:
					flag14 = SafeParcelReader.readByte(parcel, header);
					break;
				case 15:
					flag15 = SafeParcelReader.readByte(parcel, header);
					break;
				case 16:
					maxZoomLevel = SafeParcelReader.readFloatObject(parcel, header);
					break;
				case 17:
					minZoomLevel = SafeParcelReader.readFloatObject(parcel, header);
					break;
				case 18:
					latLngBounds = SafeParcelReader.createParcelable(parcel, header, LatLngBounds.CREATOR);
					break;
				case 19:
					flag19 = SafeParcelReader.readByte(parcel, header);
					break;
				default:
					SafeParcelReader.skipUnknownField(parcel, header);
					break;
			}
		}

		// ensureAtEnd checks that reading stopped exactly at the end position returned by
		// validateObjectHeader.
		SafeParcelReader.ensureAtEnd(parcel, length);
		// Argument order follows field ids 2 to 19 with 13 left out. For example, mapType (id 4)
		// sits between flag3 (id 3) and mapCamera (id 5).
		return new GoogleMapOptions(flag2, flag3, mapType, mapCamera, flag6, flag7, flag8, flag9, flag10, flag11, flag12, flag14, flag15, maxZoomLevel, minZoomLevel, latLngBounds, flag19);
	}
}
