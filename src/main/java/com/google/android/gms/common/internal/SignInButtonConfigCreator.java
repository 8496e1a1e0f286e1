/*
 * Decodes a zax from a safe-parcel, reading field headers until the object's end position. Fields
 * 1, 2 and 3 are ints, field 4 is a Scope array, and other ids are skipped.
 */
package com.google.android.gms.common.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class SignInButtonConfigCreator
    implements Parcelable.Creator
{
  @Override
  public final Object createFromParcel(Parcel paramParcel)
  {
    int paramInt = SafeParcelReader.validateObjectHeader(paramParcel);
    int i2 = 0;
    Scope[] arrayOfScope = null;
    int size = 0;
    int flags = 0;
    while (paramParcel.dataPosition() < paramInt)
    {
      int i1 = SafeParcelReader.readHeader(paramParcel);
      switch (SafeParcelReader.getFieldId(i1))
      {
      default:
        SafeParcelReader.skipUnknownField(paramParcel, i1);
        break;
      case 1:
        i2 = SafeParcelReader.readInt(paramParcel, i1);
        break;
      case 2:
        size = SafeParcelReader.readInt(paramParcel, i1);
        break;
      case 3:
        flags = SafeParcelReader.readInt(paramParcel, i1);
        break;
      case 4:
        arrayOfScope = SafeParcelReader.createTypedArray(paramParcel, i1, Scope.CREATOR);
      }
    }
    SafeParcelReader.ensureAtEnd(paramParcel, paramInt);
    // Values go to the constructor in field-id order; absent ints arrive as 0, and an absent scope
    // array arrives as null.
    return new zax(i2, size, flags, arrayOfScope);
  }

  @Override
  public final Object[] newArray(int paramInt)
  {
    return new zax[paramInt];
  }
}
