package com.google.android.gms.common.internal;

import android.accounts.Account;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

/**
 * The field ids 1 to 6 written here must match those its CREATOR reads.
 */
public class AuthAccountRequest extends AbstractSafeParcelable {
    public static final Parcelable.Creator<AuthAccountRequest> CREATOR = new AuthAccountRequestCreator();
    @Deprecated
    private final IBinder OO0;
    private Account O0OO;
    private Integer OO0O;
    private final Scope[] O0O;
    private Integer OOO0;
    private final int O0;

    /**
     * Parameters follow field ids 1 to 6 in order.
     */
    AuthAccountRequest(int i, IBinder iBinder, Scope[] scopeArr, Integer num, Integer num2, Account account2) {
        this.O0 = i;
        this.OO0 = iBinder;
        this.O0O = scopeArr;
        this.OOO0 = num;
        this.OO0O = num2;
        this.O0OO = account2;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        int headerStart = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeInt(parcel, 1, this.O0);
        SafeParcelWriter.writeIBinder(parcel, 2, this.OO0, false);
        SafeParcelWriter.writeTypedArray(parcel, 3, this.O0O, i, false);
        // OOO0 and OO0O are boxed, so null is a state distinct from 0.
        SafeParcelWriter.writeIntegerObject(parcel, 4, this.OOO0, false);
        SafeParcelWriter.writeIntegerObject(parcel, 5, this.OO0O, false);
        SafeParcelWriter.writeParcelable(parcel, 6, this.O0OO, i, false);
        SafeParcelWriter.finishObjectHeader(parcel, headerStart);
    }
}
