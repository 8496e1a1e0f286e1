/*
 * Immutable geographic coordinate whose constructor normalizes its input, so one position given in
 * different forms compares equal, for example longitude 190 and -170. Equality and hashing both
 * work on the exact bit patterns of the two doubles. writeToParcel stores latitude under id 2 and
 * longitude under id 3 with SafeParcelWriter.
 */
package com.google.android.gms.maps.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.ReflectedParcelable;
import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public final class LatLng extends AbstractSafeParcelable implements ReflectedParcelable {

    public static final Parcelable.Creator<LatLng> CREATOR = new LatLngCreator();
    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        // Longitude is wrapped into [-180, 180), latitude is clamped to [-90, 90].
        if (-180.0d > longitude || longitude >= 180.0d) {
            // Shifting by 180 before the modulo maps into [0, 360), and adding 360 undoes Java's
            // negative remainders: 190 gives ((10 % 360) + 360) % 360 - 180 = -170, -190 gives
            // ((-370 % 360 = -10) + 360) % 360 - 180 = 170, and exactly 180 becomes -180.
            this.longitude = ((((longitude - 180.0d) % 360.0d) + 360.0d) % 360.0d) - 180.0d;
        } else {
            // In-range values skip the arithmetic and keep their exact bits, and a NaN longitude
            // also lands here because both comparisons are false.
            this.longitude = longitude;
        }
        // Latitude is clamped, not wrapped: 95 becomes 90 and -100 becomes -90, while NaN passes
        // through both Math calls unchanged.
        this.latitude = Math.max(-90.0d, Math.min(90.0d, latitude));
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
        // Comparing bit patterns makes NaN equal to NaN and 0.0 unequal to -0.0, which keeps
        // equals consistent with hashCode.
        return Double.doubleToLongBits(this.latitude) == Double.doubleToLongBits(latLng.latitude) && Double.doubleToLongBits(this.longitude) == Double.doubleToLongBits(latLng.longitude);
    }

    @Override
    public final int hashCode() {
        long latitudeBits = Double.doubleToLongBits(this.latitude);
        // This equals 31 * (31 + latitude hash) + longitude hash, with each double folded to an
        // int by XORing its high and low 32 bits.
        int result = ((int) (latitudeBits ^ (latitudeBits >>> 32))) + 31;
        long longitudeBits = Double.doubleToLongBits(this.longitude);
        return (result * 31) + ((int) (longitudeBits ^ (longitudeBits >>> 32)));
    }

    @Override
    public final String toString() {
        double latitude = this.latitude;
        double longitude = this.longitude;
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
        SafeParcelWriter.writeDouble(parcel, 2, this.latitude);
        SafeParcelWriter.writeDouble(parcel, 3, this.longitude);
        SafeParcelWriter.finishObjectHeader(parcel, start);
    }
}
