package com.google.android.gms.common.internal;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.annotation.KeepName;

@KeepName
public final class BinderWrapper implements Parcelable {
    public static final Parcelable.Creator<BinderWrapper> CREATOR = new BinderWrapperCreator();
    private IBinder O0;

    @Override
    public final int describeContents() {
        return 0;
    }

    public BinderWrapper() {
        this.O0 = null;
    }

    /**
     * Writes only the raw binder, with no object header. The reader must read exactly one strong
     * binder.
     */
    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        parcel.writeStrongBinder(this.O0);
    }

    /**
     * Mirrors writeToParcel. A null binder comes back as null.
     */
    BinderWrapper(Parcel parcel) {
        this.O0 = null;
        this.O0 = parcel.readStrongBinder();
    }
}
