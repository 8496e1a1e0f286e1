/*
 * Reads a ValueHolder from a safe-parcel by walking field headers up to the end position taken
 * from the object header. Field 1 becomes the int value, and every other id is skipped.
 */
package com.google.android.gms.common.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class ValueHolderCreator
    implements Parcelable.Creator
{
  @Override
  public final Object createFromParcel(Parcel paramParcel)
  {
    int i = SafeParcelReader.validateObjectHeader(paramParcel);
    // j stays 0 when field 1 is absent. k is refreshed after each field, so the loop stops once
    // the reader reaches the end position.
    int j = 0;
    int k = paramParcel.dataPosition();
    while (k < i)
    {
      int m = SafeParcelReader.readHeader(paramParcel);
      if (SafeParcelReader.getFieldId(m) == 1) {
        j = SafeParcelReader.readInt(paramParcel, m);
      } else {
        SafeParcelReader.skipUnknownField(paramParcel, m);
      }
      k = paramParcel.dataPosition();
    }
    SafeParcelReader.ensureAtEnd(paramParcel, i);
    return new ValueHolder(j);
  }

  @Override
  public final Object[] newArray(int paramInt)
  {
    return new ValueHolder[paramInt];
  }
}
