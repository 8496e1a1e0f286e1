/*
 * Holds the parameters of a service request and writes them as a safe parcel under field ids 1 to
 * 8 and 10 to 12. O0OOOO_2 reads the same ids back and passes them to the package-private
 * constructor. The public constructor fixes O0 at 4, takes OO0 from its argument, copies O0O from
 * a constant and sets OOOOO0 to true, leaving every other field null.
 */
package com.google.android.gms.common.internal;

import android.accounts.Account;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.Feature;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public class GetServiceRequest extends AbstractSafeParcelable {
    /**
     * The ids written in writeToParcel must match the cases in O0OOOO_2, or fields land in the
     * wrong slot or are skipped.
     */
    public static final Parcelable.Creator<GetServiceRequest> CREATOR = new O0OOOO_2();
    Account OOO0O;
    IBinder OO0O;
    Feature[] OO0OO;
    private boolean OOOOO0;
    Bundle OOOO0;
    private int O0O;
    private final int O0;
    String OOO0;
    Feature[] O0OOO;
    private final int OO0;
    Scope[] O0OO;

    public GetServiceRequest(int i) {
        this.O0 = 4;
        this.O0O = com.google.android.gms.common.OO_2.O;
        this.OO0 = i;
        this.OOOOO0 = true;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        int headerStart = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeInt(parcel, 1, this.O0);
        SafeParcelWriter.writeInt(parcel, 2, this.OO0);
        SafeParcelWriter.writeInt(parcel, 3, this.O0O);
        SafeParcelWriter.writeString(parcel, 4, this.OOO0, false);
        SafeParcelWriter.writeIBinder(parcel, 5, this.OO0O, false);
        SafeParcelWriter.writeTypedArray(parcel, 6, this.O0OO, i, false);
        SafeParcelWriter.writeBundle(parcel, 7, this.OOOO0, false);
        SafeParcelWriter.writeParcelable(parcel, 8, this.OOO0O, i, false);
        // Id 9 is never written, and the reader has no case for it.
        SafeParcelWriter.writeTypedArray(parcel, 10, this.OO0OO, i, false);
        SafeParcelWriter.writeTypedArray(parcel, 11, this.O0OOO, i, false);
        SafeParcelWriter.writeBoolean(parcel, 12, this.OOOOO0);
        SafeParcelWriter.finishObjectHeader(parcel, headerStart);
    }

    GetServiceRequest(int i, int i2, int i3, String str, IBinder iBinder, Scope[] scopeArr, Bundle bundle, Account account2, Feature[] featureArr, Feature[] featureArr2, boolean z) {
        this.O0 = i;
        this.OO0 = i2;
        this.O0O = i3;
        if ("com.google.android.gms".equals(str)) {
            this.OOO0 = "com.google.android.gms";
        } else {
            this.OOO0 = str;
        }
        // Versions below 2 carry an account accessor binder instead of the account itself.
        if (i < 2) {
            // In this branch OO0O stays null and account2 is ignored, so only the derived Account
            // is kept. A null binder yields a null account.
            this.OOO0O = iBinder != null ? O_2.O0OOO(IAccountAccessor.Stub.asInterface(iBinder)) : null;
        } else {
            this.OO0O = iBinder;
            this.OOO0O = account2;
        }
        this.O0OO = scopeArr;
        this.OOOO0 = bundle;
        this.OO0OO = featureArr;
        this.O0OOO = featureArr2;
        this.OOOOO0 = z;
    }
}
