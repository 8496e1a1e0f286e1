/*
 * Decodes an AuthAccountRequest from a safe-parcel, reading field headers until the end position
 * given by the object header. Field 1 is an int, 2 a binder, 3 a Scope array, 4 and 5 boxed
 * integers and 6 an Account; other ids are skipped. The values are passed to the constructor in
 * field order.
 */
package com.google.android.gms.common.internal;

import android.accounts.Account;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class AuthAccountRequestCreator
    implements Parcelable.Creator
{

  @Override
  public final Object createFromParcel(Parcel paramParcel)
  {
    int i = SafeParcelReader.validateObjectHeader(paramParcel);
    IBinder ibinder = null;
    Scope ascope[] = null;
    // Both boxed integers stay null rather than 0 when their fields are absent, unlike j, which
    // defaults to 0. A missing binder, scope array or account likewise arrives as null.
    Integer integer = null;
    Integer integer1 = null;
    Account account = null;
    int j = 0;
    while (paramParcel.dataPosition() < i)
    {
      int l = SafeParcelReader.readHeader(paramParcel);
      switch (SafeParcelReader.getFieldId(l))
      {
      case 1:
        j = SafeParcelReader.readInt(paramParcel, l);
        break;
      case 2:
        ibinder = SafeParcelReader.readIBinder(paramParcel, l);
        break;
      case 3:
        ascope = SafeParcelReader.createTypedArray(paramParcel, l, Scope.CREATOR);
        break;
      case 4:
        integer = SafeParcelReader.readIntegerObject(paramParcel, l);
        break;
      case 5:
        integer1 = SafeParcelReader.readIntegerObject(paramParcel, l);
        break;
      case 6:
        account = SafeParcelReader.createParcelable(paramParcel, l, Account.CREATOR);
        break;
      default:
        SafeParcelReader.skipUnknownField(paramParcel, l);
        break;
      }
    }
    SafeParcelReader.ensureAtEnd(paramParcel, i);
    return new AuthAccountRequest(j, ibinder, ascope, integer, integer1, account);
  }

  @Override
  public final Object[] newArray(int i)
  {
    return new AuthAccountRequest[i];
  }
}
