package com.google.android.gms.maps.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.ReflectedParcelable;
import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public final class LatLng extends AbstractSafeParcelable implements ReflectedParcelable {

    public static final Parcelable.Creator<LatLng> CREATOR = new LatLngCreator();
    public final double O0;
    public final double OO0;

    public LatLng(double latitude, double longitude) {
        // Longitude is wrapped into [-180, 180), latitude is clamped to [-90, 90].
        if (-180.0d > longitude || longitude >= 180.0d) {
            // Adding 360 before the second % undoes Java's negative remainder. For example, 190
            // gives -170, 180 gives -180 and -190 gives 170.
            this.OO0 = ((((longitude - 180.0d) % 360.0d) + 360.0d) % 360.0d) - 180.0d;
        } else {
            this.OO0 = longitude;
        }
        // A NaN latitude passes through Math.min and Math.max as NaN.
        this.O0 = Math.max(-90.0d, Math.min(90.0d, latitude));
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof LatLng)) {
            return false;
        }
        LatLng latLng = (LatLng) obj;
        // Comparing bits treats 0.0 and -0.0 as different and NaN as equal to NaN, which matches
        // hashCode.
        return Double.doubleToLongBits(this.O0) == Double.doubleToLongBits(latLng.O0) && Double.doubleToLongBits(this.OO0) == Double.doubleToLongBits(latLng.OO0);
    }

    @Override
    public final int hashCode() {
        long latitudeBits = Double.doubleToLongBits(this.O0);
        int result = ((int) (latitudeBits ^ (latitudeBits >>> 32))) + 31;
        long longitudeBits = Double.doubleToLongBits(this.OO0);
        return (result * 31) + ((int) (longitudeBits ^ (longitudeBits >>> 32)));
    }

    @Override
    public final String toString() {
        double latitude = this.O0;
        double longitude = this.OO0;
        StringBuilder sb = new StringBuilder(60);
        sb.append("lat/lng: (");
        sb.append(latitude);
        sb.append(",");
        sb.append(longitude);
        sb.append(")");
        return sb.toString();
    }

    @Override // android.os.Parcelable
    public final void writeToParcel(Parcel parcel, int flags) {
        int start = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeDouble(parcel, 2, this.O0);
        SafeParcelWriter.writeDouble(parcel, 3, this.OO0);
        SafeParcelWriter.finishObjectHeader(parcel, start);
    }
}
