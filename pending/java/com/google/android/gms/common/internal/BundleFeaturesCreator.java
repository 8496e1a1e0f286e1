/*
 * Rebuilds a ConnectionInfo from a safe-parcel. The object header gives the end position, and each
 * field header read up to that point decides the value. Field 1 becomes the Bundle, field 2 the
 * Feature array, and any other id is skipped.
 */
package com.google.android.gms.common.internal;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.Feature;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class BundleFeaturesCreator
    implements Parcelable.Creator {
  @Override
  public final Object createFromParcel(Parcel parcel) {
    int i = SafeParcelReader.validateObjectHeader(parcel);

    // A field absent from the parcel leaves its value null in the constructed ConnectionInfo; if a
    // field id repeats, the later value wins.
    Bundle bundle = null;
    Feature[] arrayOfFeature = null;
    while (parcel.dataPosition() < i) {
      int j = SafeParcelReader.readHeader(parcel);

      switch (SafeParcelReader.getFieldId(j)) {
      default:
        SafeParcelReader.skipUnknownField(parcel, j);
        break;
      case 1:
        bundle = SafeParcelReader.createBundle(parcel, j);
        break;
      case 2:
        arrayOfFeature = SafeParcelReader.createTypedArray(parcel, j, Feature.CREATOR);
      }

    }

    SafeParcelReader.ensureAtEnd(parcel, i);
    return new ConnectionInfo(bundle, arrayOfFeature);
  }

  @Override
  public final Object[] newArray(int i) {
    return new ConnectionInfo[i];
  }
}
