/*
 * Carries an account, scopes, a binder and two optional integers, written as a safe parcel with
 * ids 1 to 6. AuthAccountRequestCreator is the CREATOR. The package-private constructor stores its
 * arguments as given.
 */
package com.google.android.gms.common.internal;

import android.accounts.Account;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public class AuthAccountRequest extends AbstractSafeParcelable {
    public static final Parcelable.Creator<AuthAccountRequest> CREATOR = new AuthAccountRequestCreator();
    @Deprecated
    private final IBinder accountAccessor;
    private Account account;
    private Integer policyAction;
    private final Scope[] scopes;
    private Integer oauthPolicy;
    private final int versionCode;

    /**
     * num becomes oauthPolicy and num2 becomes policyAction, matching the order of ids 4 and 5 in
     * writeToParcel.
     */
    AuthAccountRequest(int i, IBinder iBinder, Scope[] scopeArr, Integer num, Integer num2, Account account2) {
        this.versionCode = i;
        this.accountAccessor = iBinder;
        this.scopes = scopeArr;
        this.oauthPolicy = num;
        this.policyAction = num2;
        this.account = account2;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        int headerStart = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeInt(parcel, 1, this.versionCode);
        SafeParcelWriter.writeIBinder(parcel, 2, this.accountAccessor, false);
        SafeParcelWriter.writeTypedArray(parcel, 3, this.scopes, i, false);
        // oauthPolicy and policyAction are boxed, so null is a state distinct from 0.
        SafeParcelWriter.writeIntegerObject(parcel, 4, this.oauthPolicy, false);
        SafeParcelWriter.writeIntegerObject(parcel, 5, this.policyAction, false);
        // The account is written as a nested Parcelable, with the caller's flags passed through.
        SafeParcelWriter.writeParcelable(parcel, 6, this.account, i, false);
        SafeParcelWriter.finishObjectHeader(parcel, headerStart);
    }
}
