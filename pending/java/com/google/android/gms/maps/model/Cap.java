/*
 * Holds a cap's integer type with an optional bitmap descriptor and reference width, checks them
 * on construction and compares caps by value. The package-private constructor takes the descriptor
 * as a binder, wraps it, and delegates to the private constructor that applies the type 3 rule.
 * The protected constructor passes null for both extras. writeToParcel writes the type, the
 * descriptor's binder and the width under ids 2, 3 and 4.
 */
package com.google.android.gms.maps.model;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;

import g1.OOO0O_2;
import g1.OOOO0_2;

public class Cap extends AbstractSafeParcelable {

    public static final Parcelable.Creator<Cap> CREATOR = new O_2();

    private final int O0;

    private final t1.O_2 OO0;

    private final Float O0O;

    Cap(int type, IBinder binder, Float bitmapRefWidth) {
        // A null binder stays null instead of being wrapped, so only type 3 then fails the check
        // in the private constructor.
        this(type, binder == null ? null : new t1.O_2(m1.OO_2.O_2.OO0OO(binder)), bitmapRefWidth);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Cap)) {
            return false;
        }
        Cap cap = (Cap) obj;
        // Equality needs the same type plus matching descriptor and width as compared with
        // OOOO0_2.O, and hashCode hashes those same three values, so equal caps hash alike.
        return this.O0 == cap.O0 && OOOO0_2.O(this.OO0, cap.OO0) && OOOO0_2.O(this.O0O, cap.O0O);
    }

    @Override
    public int hashCode() {
        return OOOO0_2.OO(Integer.valueOf(this.O0), this.OO0, this.O0O);
    }

    @Override
    public String toString() {
        // Only the type is printed; the descriptor and width are left out of the text.
        return String.format("[Cap: type=%s]", Integer.valueOf(this.O0));
    }

    @Override // android.os.Parcelable
    public void writeToParcel(Parcel parcel, int flags) {
        int start = h1.O_2.O(parcel);
        h1.O_2.OO0OO(parcel, 2, this.O0);
        // A null descriptor goes out as a null binder, which the package-private constructor turns
        // back into a null descriptor.
        h1.O_2.OOO0O(parcel, 3, this.OO0 == null ? null : this.OO0.O().asBinder(), false);
        h1.O_2.OOOO0(parcel, 4, this.O0O, false);
        h1.O_2.OO(parcel, start);
    }

    private Cap(int type, t1.O_2 bitmapDescriptor, Float bitmapRefWidth) {
        boolean hasPositiveWidth = false;
        // The width counts only when it is non-null and strictly above zero; for example 0.0f or
        // -2.0f leaves the flag false, and with type 3 the condition passed to OOO0O_2.OO is then
        // false.
        if (bitmapRefWidth != null && bitmapRefWidth.floatValue() > 0.0f) {
            hasPositiveWidth = true;
        }
        // Type 3 needs both a bitmap descriptor and a positive reference width.
        OOO0O_2.OO(type != 3 || (bitmapDescriptor != null && hasPositiveWidth), String.format("Invalid Cap: type=%s bitmapDescriptor=%s bitmapRefWidth=%s", Integer.valueOf(type), bitmapDescriptor, bitmapRefWidth));
        this.O0 = type;
        this.OO0 = bitmapDescriptor;
        this.O0O = bitmapRefWidth;
    }

    /**
     * Both extras are null here, so any type other than 3 passes the check and type 3 makes the
     * condition false.
     */
    protected Cap(int type) {
        this(type, (t1.O_2) null, (Float) null);
    }
}
