package com.google.android.gms.common.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.google.android.gms.common.internal.zaa;
import com.google.android.gms.common.internal.Objects;

public class ClientIdentity extends AbstractSafeParcelable {
    public static final Parcelable.Creator<ClientIdentity> CREATOR = new zaa();
    private final String OO0;
    private final int O0;

    public ClientIdentity(int i, String str) {
        this.O0 = i;
        this.OO0 = str;
    }

    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (obj == null || !(obj instanceof ClientIdentity)) {
            return false;
        }
        ClientIdentity clientIdentity = (ClientIdentity) obj;
        // Both the int and the string must match.
        if (clientIdentity.O0 != this.O0 || !Objects.equal(clientIdentity.OO0, this.OO0)) {
            return false;
        }
        return true;
    }

    /**
     * Uses only O0. Equal objects share O0, so this agrees with equals.
     */
    public int hashCode() {
        return this.O0;
    }

    public String toString() {
        int i = this.O0;
        String str = this.OO0;
        // Adds 12 for the int and the colon. "-2147483648" is 11 chars plus ":" makes 12. A null
        // str appends "null", whose length of 4 is counted.
        StringBuilder sb = new StringBuilder(String.valueOf(str).length() + 12);
        sb.append(i);
        sb.append(":");
        sb.append(str);
        return sb.toString();
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        int headerStart = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeInt(parcel, 1, this.O0);
        SafeParcelWriter.writeString(parcel, 2, this.OO0, false);
        SafeParcelWriter.finishObjectHeader(parcel, headerStart);
    }
}
