/*
 * Decodes a zav from a safe-parcel by reading field headers until the end position from the object
 * header. Field 1 is an int, 2 a binder, 3 a ConnectionResult and 4 and 5 booleans; any other id
 * is skipped.
 */
package com.google.android.gms.common.internal;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class ResolveAccountResponseCreator
    implements Parcelable.Creator
{
  @Override
  public final Object createFromParcel(Parcel parcel)
  {
    int i = SafeParcelReader.validateObjectHeader(parcel);
    IBinder localIBinder = null;
    ConnectionResult connectionResult = null;
    // Absent fields keep these defaults: null for the binder and result, false for both booleans
    // and 0 for j. For example, a parcel holding only field 1 yields a zav with just that int set.
    boolean b1 = false;
    boolean b2 = false;
    int j = 0;
    while (parcel.dataPosition() < i)
    {
      int k = SafeParcelReader.readHeader(parcel);
      switch (SafeParcelReader.getFieldId(k))
      {
      default:
        SafeParcelReader.skipUnknownField(parcel, k);
        break;
      case 1:
        j = SafeParcelReader.readInt(parcel, k);
        break;
      case 2:
        localIBinder = SafeParcelReader.readIBinder(parcel, k);
        break;
      case 3:
        connectionResult = SafeParcelReader.createParcelable(parcel, k, ConnectionResult.CREATOR);
        break;
      case 4:
        b1 = SafeParcelReader.readBoolean(parcel, k);
        break;
      case 5:
        b2 = SafeParcelReader.readBoolean(parcel, k);
      }
    }
    SafeParcelReader.ensureAtEnd(parcel, i);
    return new zav(j, localIBinder, connectionResult, b1, b2);
  }

  @Override
  public final Object[] newArray(int paramInt)
  {
    return new zav[paramInt];
  }
}
