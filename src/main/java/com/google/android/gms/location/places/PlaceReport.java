package com.google.android.gms.location.places;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.ReflectedParcelable;
import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;

import com.google.android.gms.common.internal.Objects;

import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

/**
 * The field ids 1 to 4 written in writeToParcel must match the cases read in
 * PlaceReportCreator.createFromParcel.
 */
public class PlaceReport
extends AbstractSafeParcelable
implements ReflectedParcelable {
    public static final Parcelable.Creator<PlaceReport> CREATOR = new PlaceReportCreator();
    private final int O0;
    private final String OO0;
    private final String O0O;
    private final String OOO0;

    PlaceReport(int n, String string, String string2, String string3) {
        this.O0 = n;
        this.OO0 = string;
        this.O0O = string2;
        this.OOO0 = string3;
    }

    public String getTag() {
        return this.O0O;
    }

    public String getPlaceId() {
        return this.OO0;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof PlaceReport)) {
            return false;
        }
        PlaceReport placeReport = (PlaceReport)object;
        // O0 is not compared, so two reports that differ only in that int are equal.
        return Objects.equal(this.OO0, placeReport.OO0) && Objects.equal(this.O0O, placeReport.O0O) && Objects.equal(this.OOO0, placeReport.OOO0);
    }

    @Override
    public int hashCode() {
        // This must hash the same three fields that equals compares, or equal reports could hash
        // differently.
        return Objects.hashCode(this.OO0, this.O0O, this.OOO0);
    }

    @Override
    public String toString() {
        Objects.ToStringHelper helper = Objects.toStringHelper(this);
        helper.add("placeId", this.OO0);
        helper.add("tag", this.O0O);
        // The source is only shown when it is known.
        if (!"unknown".equals(this.OOO0)) {
            helper.add("source", this.OOO0);
        }
        return helper.toString();
    }

    @Override
    public void writeToParcel(Parcel parcel, int n) {
        int n2 = SafeParcelWriter.beginObjectHeader(parcel);
        // O0 is written as field 1 even though equals and hashCode ignore it.
        SafeParcelWriter.writeInt(parcel, 1, this.O0);
        SafeParcelWriter.writeString(parcel, 2, this.getPlaceId(), false);
        SafeParcelWriter.writeString(parcel, 3, this.getTag(), false);
        SafeParcelWriter.writeString(parcel, 4, this.OOO0, false);
        SafeParcelWriter.finishObjectHeader(parcel, n2);
    }
}
