/*
 * Parcelable creator for BinderWrapper. It hands the whole parcel to BinderWrapper's constructor
 * instead of walking safe-parcel fields itself, and it sizes arrays for the type.
 */
package com.google.android.gms.common.internal;

import android.os.Parcel;
import android.os.Parcelable;

final class BinderWrapperCreator
    implements Parcelable.Creator {
  @Override
  public final Object createFromParcel(Parcel paramParcel) {
    return new BinderWrapper(paramParcel);
  }

  @Override
  public final Object[] newArray(int paramInt) {
    return new BinderWrapper[paramInt];
  }
}
