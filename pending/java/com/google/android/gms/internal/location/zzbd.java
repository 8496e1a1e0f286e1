/*
 * Holds a location request together with a list of client identities, a tag, three boolean options
 * and a module id, and writes them into a Parcel as a safe-parcelable object. Instances come
 * either from the package-private constructor or from the deprecated factory, which fills in
 * defaults. Equality compares every field that is written to the parcel, while the hash uses only
 * the request, so objects that are equal still hash alike. toString builds a one-line summary for
 * logs.
 */
package com.google.android.gms.internal.location;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.ClientIdentity;
import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.location.LocationRequest;

import java.util.Collections;
import java.util.List;

import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import util.ObjectUtils;

public final class zzbd extends AbstractSafeParcelable {
    public static final Parcelable.Creator<zzbd> CREATOR = new OOOO0_2();
    private boolean OOO0O = true;
    private LocationRequest O0;
    private String O0O;
    private boolean OOO0;
    private boolean OO0O;
    private List<ClientIdentity> OO0;
    private boolean O0OO;
    private String OOOO0;

    /**
     * Wraps a bare request with the shared empty client list, a null tag, a null module id and all
     * three flags false.
     */
    @Deprecated
    public static zzbd OOOO0O(LocationRequest request) {
        return new zzbd(request, OO0OO, null, false, false, false, null);
    }

    /**
     * One shared, immutable empty list, so default instances don't each allocate their own.
     */
    static final List<ClientIdentity> OO0OO = Collections.emptyList();

    /**
     * Stores every argument as given, with no validation, so a null request or client list is kept
     * as null.
     */
    zzbd(LocationRequest request,
         List<ClientIdentity> clients,
         String tag,
         boolean hideAppOps,
         boolean forceCoarsePermission,
         boolean exemptFromBackgroundThrottle,
         String moduleId) {
        this.O0 = request;
        this.OO0 = clients;
        this.O0O = tag;
        this.OOO0 = hideAppOps;
        this.OO0O = forceCoarsePermission;
        this.O0OO = exemptFromBackgroundThrottle;
        this.OOOO0 = moduleId;
    }

    /**
     * Hashing on the request alone stays consistent with equals, because equal objects always have
     * equal requests; a null request makes this throw NullPointerException.
     */
    @Override
    public final int hashCode() {
        return O0.hashCode();
    }

    @Override
    public final boolean equals(Object obj) {
        // The instanceof test also returns false for null.
        if (!(obj instanceof zzbd)) {
            return false;
        }
        zzbd that = (zzbd) obj;
        return ObjectUtils.equal(this.O0, that.O0) &&
                ObjectUtils.equal(this.OO0, that.OO0) &&
                ObjectUtils.equal(this.O0O, that.O0O) &&
                this.OOO0 == that.OOO0 &&
                this.OO0O == that.OO0O &&
                this.O0OO == that.O0OO &&
                ObjectUtils.equal(this.OOOO0, that.OOOO0);
    }

    /**
     * Tag and module id appear only when non-null and the throttle flag only when true, e.g.
     * "<request> tag=t hideAppOps=false clients=[] forceCoarseLocation=false".
     */
    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append(O0);
        if (O0O != null) {
            builder.append(" tag=").append(O0O);
        }
        if (OOOO0 != null) {
            builder.append(" moduleId=").append(OOOO0);
        }
        builder.append(" hideAppOps=").append(OOO0);
        builder.append(" clients=").append(OO0);
        builder.append(" forceCoarseLocation=").append(OO0O);
        if (O0OO) {
            builder.append(" exemptFromBackgroundThrottle");
        }
        return builder.toString();
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        // Each value is labelled by its numeric field id (1, then 5 to 10) rather than by its
        // position, and finishObjectHeader must close the header opened here so the total length
        // is recorded.
        int header = SafeParcelWriter.beginObjectHeader(dest);
        SafeParcelWriter.writeParcelable(dest, 1, O0, flags, false);
        SafeParcelWriter.writeTypedList(dest, 5, OO0, false);
        SafeParcelWriter.writeString(dest, 6, O0O, false);
        SafeParcelWriter.writeBoolean(dest, 7, OOO0);
        SafeParcelWriter.writeBoolean(dest, 8, OO0O);
        SafeParcelWriter.writeBoolean(dest, 9, O0OO);
        SafeParcelWriter.writeString(dest, 10, OOOO0, false);
        SafeParcelWriter.finishObjectHeader(dest, header);
    }
}
