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
    private final int versionCode;
    private final String placeId;
    private final String tag;
    private final String source;

    PlaceReport(int n, String string, String string2, String string3) {
        this.versionCode = n;
        this.placeId = string;
        this.tag = string2;
        this.source = string3;
    }

    public String getTag() {
        return this.tag;
    }

    public String getPlaceId() {
        return this.placeId;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof PlaceReport)) {
            return false;
        }
        PlaceReport placeReport = (PlaceReport)object;
        // versionCode is not compared, so two reports that differ only in that int are equal.
        return Objects.equal(this.placeId, placeReport.placeId) && Objects.equal(this.tag, placeReport.tag) && Objects.equal(this.source, placeReport.source);
    }

    @Override
    public int hashCode() {
        // This must hash the same three fields that equals compares, or equal reports could hash
        // differently.
        return Objects.hashCode(this.placeId, this.tag, this.source);
    }

    @Override
    public String toString() {
        Objects.ToStringHelper helper = Objects.toStringHelper(this);
        helper.add("placeId", this.placeId);
        helper.add("tag", this.tag);
        // The source is only shown when it is known.
        if (!"unknown".equals(this.source)) {
            helper.add("source", this.source);
        }
        return helper.toString();
    }

    @Override
    public void writeToParcel(Parcel parcel, int n) {
        int n2 = SafeParcelWriter.beginObjectHeader(parcel);
        // versionCode is written as field 1 even though equals and hashCode ignore it.
        SafeParcelWriter.writeInt(parcel, 1, this.versionCode);
        SafeParcelWriter.writeString(parcel, 2, this.getPlaceId(), false);
        SafeParcelWriter.writeString(parcel, 3, this.getTag(), false);
        SafeParcelWriter.writeString(parcel, 4, this.source, false);
        SafeParcelWriter.finishObjectHeader(parcel, n2);
    }
}
