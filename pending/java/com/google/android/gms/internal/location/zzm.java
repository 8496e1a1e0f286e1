/*
 * Pairs a zzj request with a list of client identities and a tag, and writes the three into a
 * Parcel as a safe-parcelable object. Equality compares all three fields, while the hash uses only
 * the request, which keeps the two consistent.
 */
package com.google.android.gms.internal.location;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.ClientIdentity;
import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.location.zzj;

import java.util.Collections;
import java.util.List;

import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import util.ObjectUtils;

public final class zzm extends AbstractSafeParcelable {
    static final List<ClientIdentity> OOO0 = Collections.emptyList();

    public static final Parcelable.Creator<zzm> CREATOR = new OO0OO_2();

    private zzj O0;

    private List<ClientIdentity> OO0;

    private String O0O;

    static final zzj OO0O = new zzj();

    /**
     * Stores the three arguments as given, with no validation or copying.
     */
    zzm(zzj request,
        List<ClientIdentity> clients,
        String tag) {
        this.O0 = request;
        this.OO0 = clients;
        this.O0O = tag;
    }

    @Override
    public final int hashCode() {
        // A null request makes this throw NullPointerException.
        return O0.hashCode();
    }

    @Override
    public final boolean equals(Object object) {
        // Returns false for null as well as for objects of another type.
        if (!(object instanceof zzm)) {
            return false;
        }
        zzm that = (zzm) object;
        return ObjectUtils.equal(O0, that.O0) &&
                ObjectUtils.equal(OO0, that.OO0) &&
                ObjectUtils.equal(O0O, that.O0O);
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        // Writes the request, clients and tag under field ids 1, 2 and 3.
        int header = SafeParcelWriter.beginObjectHeader(dest);
        SafeParcelWriter.writeParcelable(dest, 1, O0, flags, false);
        SafeParcelWriter.writeTypedList(dest, 2, OO0, false);
        SafeParcelWriter.writeString(dest, 3, O0O, false);
        SafeParcelWriter.finishObjectHeader(dest, header);
    }
}
