/*
 * Carries a version code, a zzm request, a client listener and a fused-provider callback across a
 * Binder boundary as a safe-parcelable object. The constructor turns the two raw IBinder handles
 * into typed interfaces, and writeToParcel turns them back into binders under field ids 1 to 4.
 */
package com.google.android.gms.internal.location;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;

import fused.FusedLocationProviderCallback;
import listeners.ClientListener;
import listeners.ClientListenerStub;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public final class zzo extends AbstractSafeParcelable {
    public static final Parcelable.Creator<zzo> CREATOR = new O0OOO_2();

    private int O0;

    private zzm OO0;

    private ClientListener O0O;

    private FusedLocationProviderCallback OOO0;

    /**
     * Both binders may be null, and each null one leaves its interface field null.
     */
    zzo(int versionCode,
        zzm request,
        IBinder locationCallback,
        IBinder callback) {
        this.O0 = versionCode;
        this.OO0 = request;
        this.O0O = locationCallback == null ? null : ClientListenerStub.asInterface(locationCallback);
        FusedLocationProviderCallback providerCallback = null;
        if (callback != null) {
            // Prefer a local implementation, otherwise wrap the remote binder in a proxy
            IInterface localInterface = callback.queryLocalInterface("com.google.android.gms.location.internal.IFusedLocationProviderCallback");
            providerCallback = localInterface instanceof FusedLocationProviderCallback ? (FusedLocationProviderCallback) localInterface : new O_2(callback);
        }
        this.OOO0 = providerCallback;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        // The version code goes first under id 1, the request under id 2, and each interface under
        // ids 3 and 4 as its binder, or as null when it is absent.
        int header = SafeParcelWriter.beginObjectHeader(dest);
        SafeParcelWriter.writeInt(dest, 1, O0);
        SafeParcelWriter.writeParcelable(dest, 2, OO0, flags, false);
        IInterface iInterface = this.O0O;
        SafeParcelWriter.writeIBinder(dest, 3, iInterface == null ? null : iInterface.asBinder(), false);
        IInterface iInterface2 = this.OOO0;
        SafeParcelWriter.writeIBinder(dest, 4, iInterface2 != null ? iInterface2.asBinder() : null, false);
        SafeParcelWriter.finishObjectHeader(dest, header);
    }
}
