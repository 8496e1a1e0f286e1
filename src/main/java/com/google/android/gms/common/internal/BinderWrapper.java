/*
 * Wraps a single IBinder as a plain Parcelable. writeToParcel writes the binder with
 * writeStrongBinder, and the Parcel constructor reads it back with readStrongBinder.
 * BinderWrapperCreator is the CREATOR.
 */
package com.google.android.gms.common.internal;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.annotation.KeepName;

@KeepName
public final class BinderWrapper implements Parcelable {
    public static final Parcelable.Creator<BinderWrapper> CREATOR = new BinderWrapperCreator();
    private IBinder binder;

    @Override
    public final int describeContents() {
        // The result is 0 because no file descriptors are declared.
        return 0;
    }

    public BinderWrapper() {
        this.binder = null;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        parcel.writeStrongBinder(this.binder);
    }

    BinderWrapper(Parcel parcel) {
        this.binder = null;
        this.binder = parcel.readStrongBinder();
    }
}
