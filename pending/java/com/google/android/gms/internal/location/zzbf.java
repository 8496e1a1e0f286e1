/*
 * Carries a version code, an optional zzbd request, a PendingIntent and up to three callback
 * interfaces across a Binder boundary as a safe-parcelable object. The constructor takes raw
 * IBinder handles and turns each non-null one into a typed interface, and writeToParcel turns them
 * back into binders. The two factories build version-2 instances that carry only a listener or
 * only a callback, plus an optional fused-provider callback, with no request or PendingIntent.
 */
package com.google.android.gms.internal.location;

import android.app.PendingIntent;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;

import fused.FusedLocationProviderCallback;
import listeners.UpdateCallback;
import listeners.UpdateCallbackStub;
import listeners.UpdateListener;
import listeners.UpdateListenerStub;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public final class zzbf extends AbstractSafeParcelable {
    public static final Parcelable.Creator<zzbf> CREATOR = new OOO0O_2();

    private int O0;

    private zzbd OO0;

    private UpdateListener O0O;

    private PendingIntent OOO0;

    private UpdateCallback OO0O;

    private FusedLocationProviderCallback O0OO;

    /**
     * listener must not be null, since asBinder is called on it directly; a null fusedCallback is
     * allowed and stays null.
     */
    public static zzbf OOO0OO(UpdateListener listener, FusedLocationProviderCallback fusedCallback) {
        return new zzbf(2, null, listener.asBinder(), null, null, fusedCallback != null ? fusedCallback.asBinder() : null);
    }

    /**
     * Same as the listener factory, but the binder goes into the callback slot; callback must not
     * be null.
     */
    public static zzbf OOOO0O(UpdateCallback callback, FusedLocationProviderCallback fusedCallback) {
        return new zzbf(2, null, null, null, callback.asBinder(), fusedCallback != null ? fusedCallback.asBinder() : null);
    }

    /**
     * Any argument may be null; each null binder leaves its interface field null instead of being
     * wrapped.
     */
    zzbf(int versionCode,
         zzbd locationRequest,
         IBinder listener,
         PendingIntent pendingIntent,
         IBinder callback,
         IBinder fusedCallback) {
        this.O0 = versionCode;
        this.OO0 = locationRequest;
        this.O0O = listener == null ? null : UpdateListenerStub.asInterface(listener);
        this.OOO0 = pendingIntent;
        this.OO0O = callback == null ? null : UpdateCallbackStub.asInterface(callback);
        FusedLocationProviderCallback providerCallback = null;
        if (fusedCallback != null) {
            // Prefer a local implementation, otherwise wrap the remote binder in a proxy
            IInterface localInterface = fusedCallback.queryLocalInterface("com.google.android.gms.location.internal.IFusedLocationProviderCallback");
            providerCallback = localInterface instanceof FusedLocationProviderCallback ? (FusedLocationProviderCallback) localInterface : new O_2(fusedCallback);
        }
        this.O0OO = providerCallback;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        // Fields use ids 1 to 6, and each interface is turned back into its binder, with null
        // written for any interface that is absent.
        int header = SafeParcelWriter.beginObjectHeader(dest);
        SafeParcelWriter.writeInt(dest, 1, O0);
        SafeParcelWriter.writeParcelable(dest, 2, OO0, flags, false);
        IInterface iInterface = this.O0O;
        SafeParcelWriter.writeIBinder(dest, 3, iInterface == null ? null : iInterface.asBinder(), false);
        SafeParcelWriter.writeParcelable(dest, 4, OOO0, flags, false);
        IInterface iInterface2 = this.OO0O;
        SafeParcelWriter.writeIBinder(dest, 5, iInterface2 == null ? null : iInterface2.asBinder(), false);
        IInterface iInterface3 = this.O0OO;
        SafeParcelWriter.writeIBinder(dest, 6, iInterface3 != null ? iInterface3.asBinder() : null, false);
        SafeParcelWriter.finishObjectHeader(dest, header);
    }
}
