/*
 * Carries the settings for a circle: center, radius, stroke width and color, fill color, z-index,
 * visibility, clickability and an optional stroke pattern. The public constructor sets defaults,
 * the package-private one takes every value directly, and each getter returns its field unchanged.
 * writeToParcel reads the values through those getters and writes them under ids 2 to 10.
 */
package com.google.android.gms.maps.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;

import java.util.List;

public final class CircleOptions extends AbstractSafeParcelable {

    public static final Parcelable.Creator<CircleOptions> CREATOR = new OO_2();

    private LatLng O0;

    private int OOO0;

    private float O0OO;

    private boolean OOOO0;

    private double OO0;

    private float O0O;

    private int OO0O;

    private boolean OOO0O;

    private List<PatternItem> OO0OO;

    /**
     * Defaults are no center, radius 0, stroke width 10, stroke color -16777216 (0xFF000000 as an
     * ARGB int, opaque black), fill color 0 (fully transparent), visible, not clickable and no
     * pattern.
     */
    public CircleOptions() {
        this.O0 = null;
        this.OO0 = 0.0d;
        this.O0O = 10.0f;
        this.OOO0 = -16777216;
        this.OO0O = 0;
        this.O0OO = 0.0f;
        this.OOOO0 = true;
        this.OOO0O = false;
        this.OO0OO = null;
    }

    public final int O0OOOO() {
        return this.OOO0;
    }

    public final double OO0OOO() {
        return this.OO0;
    }

    public final boolean OO0OOOO() {
        return this.OOOO0;
    }

    public final int OOO0OO() {
        return this.OO0O;
    }

    public final boolean OOO0OOO() {
        return this.OOO0O;
    }

    public final LatLng OOOO0O() {
        return this.O0;
    }

    public final float OOOO0OO() {
        return this.O0OO;
    }

    public final float OOOOO0O() {
        return this.O0O;
    }

    public final List<PatternItem> OOOOOO0() {
        return this.OO0OO;
    }

    @Override // android.os.Parcelable
    public final void writeToParcel(Parcel parcel, int flags) {
        int start = h1.O_2.O(parcel);
        // Ids 2 to 10 follow the package-private constructor's parameter order, from the center
        // through to the stroke pattern.
        h1.O_2.OO0OOO(parcel, 2, OOOO0O(), flags, false);
        h1.O_2.OO0O(parcel, 3, OO0OOO());
        h1.O_2.O0OO(parcel, 4, OOOOO0O());
        h1.O_2.OO0OO(parcel, 5, O0OOOO());
        h1.O_2.OO0OO(parcel, 6, OOO0OO());
        h1.O_2.O0OO(parcel, 7, OOOO0OO());
        h1.O_2.O0(parcel, 8, OO0OOOO());
        h1.O_2.O0(parcel, 9, OOO0OOO());
        h1.O_2.OO0OOOO(parcel, 10, OOOOOO0(), false);
        h1.O_2.OO(parcel, start);
    }

    /**
     * Every argument is stored as given, with no range checks; the pattern list is kept by
     * reference.
     */
    CircleOptions(LatLng center, double radius, float strokeWidth, int strokeColor, int fillColor, float zIndex, boolean visible, boolean clickable, List<PatternItem> strokePattern) {
        this.O0 = center;
        this.OO0 = radius;
        this.O0O = strokeWidth;
        this.OOO0 = strokeColor;
        this.OO0O = fillColor;
        this.O0OO = zIndex;
        this.OOOO0 = visible;
        this.OOO0O = clickable;
        this.OO0OO = strokePattern;
    }
}
