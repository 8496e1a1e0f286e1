/*
 * Describes a geofence: a request id, a shape, a centre point and radius, the transitions to
 * report, an expiry, a responsiveness and a loitering delay. The constructor checks every bound
 * before it assigns any field, so an instance only ever holds valid values and keeps them
 * unchanged. equals and hashCode use the same five geometry and transition fields, so the id takes
 * no part in them. toString renders a readable summary, and writeToParcel emits all nine fields
 * under ids 1 to 9.
 */
package com.google.android.gms.internal.location;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;

import java.util.Locale;

import fused.GeofenceCreator;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

/**
 * A geofence.
 */
public final class zzbh extends AbstractSafeParcelable {
    public static final Parcelable.Creator<zzbh> CREATOR = new GeofenceCreator();

    private final String O0;

    private final long OO0;

    private final short O0O;

    /**
     * Holds only the low three transition bits that survive the mask in the constructor, never
     * zero.
     */
    private final int OOOO0;

    private final double OOO0;

    private final double OO0O;

    private final float O0OO;

    /**
     * Responsiveness in milliseconds; toString shows it in whole seconds.
     */
    private final int OOO0O;

    private final int OO0OO;

    /**
     * Constructs a geofence with the specified parameters.
     */
    public zzbh(String requestId,
                int transitions,
                short shape,
                double latitude,
                double longitude,
                float radius,
                long expirationTime,
                int responsivenessMs,
                int loiteringDelay) {
        // The id must be non-null and at most 100 characters; String.valueOf turns a null id into
        // "null" for the message.
        if (requestId == null || requestId.length() > 100) {
            String requestIdText = String.valueOf(requestId);
            throw new IllegalArgumentException(requestIdText.length() != 0 ?
                    "requestId is null or too long: ".concat(requestIdText) :
                    new String("requestId is null or too long: "));
        } else if (radius <= 0.0f) {
            throw new IllegalArgumentException(new StringBuilder(31).append("invalid radius: ").append(radius).toString());
        } else if (latitude > 90.0d || latitude < -90.0d) {
            throw new IllegalArgumentException(
                    new StringBuilder(42).append("invalid latitude: ").append(latitude).toString());
        } else if (longitude > 180.0d || longitude < -180.0d) {
            throw new IllegalArgumentException(
                    new StringBuilder(43).append("invalid longitude: ").append(longitude).toString());
        } else {
            // Masking keeps bits 0 to 2, e.g. transitions 12 (binary 1100) becomes 4 and is
            // accepted, while 8 becomes 0 and is rejected below.
            int transitionTypes = transitions & 7;
            if (transitionTypes == 0) {
                throw new IllegalArgumentException(
                        new StringBuilder(46).append("No supported transition specified: ").append(transitions).toString());
            }
            // The masked value is stored, so any bits above the low three in the argument are
            // dropped.
            this.O0O = shape;
            this.O0 = requestId;
            this.OOO0 = latitude;
            this.OO0O = longitude;
            this.O0OO = radius;
            this.OO0 = expirationTime;
            this.OOOO0 = transitionTypes;
            this.OOO0O = responsivenessMs;
            this.OO0OO = loiteringDelay;
        }
    }

    /**
     * Returns the request id; writeToParcel reads the id through this accessor.
     */
    public final String OOOO0O() {
        return this.O0;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (!(obj instanceof zzbh)) {
            return false;
        }
        zzbh geofence = (zzbh) obj;
        // Equality looks only at radius, latitude, longitude, shape and transitions; id, expiry,
        // responsiveness and loitering delay are not compared.
        if (this.O0OO != geofence.O0OO) {
            return false;
        }
        return this.OOO0 == geofence.OOO0 && this.OO0O == geofence.OO0O && this.O0O == geofence.O0O
                && this.OOOO0 == geofence.OOOO0;
    }

    @Override
    public final int hashCode() {
        // Folds each double's 64 bits into 32 by XORing the high half into the low half, starting
        // from 31 plus the latitude hash and multiplying by 31 before each further field.
        long doubleToLongBits = Double.doubleToLongBits(this.OOO0);
        int hash = ((int) (doubleToLongBits ^ (doubleToLongBits >>> 32))) + 31;
        long doubleToLongBits2 = Double.doubleToLongBits(this.OO0O);
        return (((((((hash * 31) + ((int) (doubleToLongBits2 ^ (doubleToLongBits2 >>> 32)))) * 31) + Float.floatToIntBits(this.O0OO)) * 31) +
                this.O0O) * 31) + this.OOOO0;
    }

    @Override
    public final String toString() {
        Locale locale = Locale.US;
        short shapeType = this.O0O;
        Object[] args = new Object[9];
        // Shape 1 prints as CIRCLE; any other shape prints as "null".
        args[0] = shapeType != 1 ? null : "CIRCLE";
        // Replaces each control, format, unassigned or private-use character (Unicode category C)
        // with '?' so the id can't break the log line.
        args[1] = this.O0.replaceAll("\\p{C}", "?");
        args[2] = Integer.valueOf(this.OOOO0);
        args[3] = Double.valueOf(this.OOO0);
        args[4] = Double.valueOf(this.OO0O);
        args[5] = Float.valueOf(this.O0OO);
        // Integer division truncates, e.g. 2500 ms prints as resp=2s.
        args[6] = Integer.valueOf(this.OOO0O / 1000);
        args[7] = Integer.valueOf(this.OO0OO);
        args[8] = Long.valueOf(this.OO0);
        // Locale.US keeps '.' as the decimal separator, e.g. "Geofence[CIRCLE id:a transitions:1
        // 1.000000, 2.000000 50m, resp=2s, dwell=0ms, @0]".
        return String.format(locale, "Geofence[%s id:%s transitions:%d %.6f, %.6f %.0fm, resp=%ds, dwell=%dms, @%d]", args);
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        // The id goes first under field 1, then the other eight fields under ids 2 to 9.
        int header = SafeParcelWriter.beginObjectHeader(dest);
        SafeParcelWriter.writeString(dest, 1, OOOO0O(), false);
        SafeParcelWriter.writeLong(dest, 2, this.OO0);
        SafeParcelWriter.writeShort(dest, 3, this.O0O);
        SafeParcelWriter.writeDouble(dest, 4, this.OOO0);
        SafeParcelWriter.writeDouble(dest, 5, this.OO0O);
        SafeParcelWriter.writeFloat(dest, 6, this.O0OO);
        SafeParcelWriter.writeInt(dest, 7, this.OOOO0);
        SafeParcelWriter.writeInt(dest, 8, this.OOO0O);
        SafeParcelWriter.writeInt(dest, 9, this.OO0OO);
        SafeParcelWriter.finishObjectHeader(dest, header);
    }
}
