/*
 * Carries the settings for a ground overlay: an image descriptor, a location with width and height
 * or a bounds box, transparency, z-index, visibility, bearing, a U/V anchor and clickability. The
 * public constructor leaves the image, location and bounds null and keeps the field defaults. The
 * package-private constructor wraps a binder for the image and sets everything else from its
 * arguments. writeToParcel emits these values under ids 2 to 13 through the getters.
 */
package com.google.android.gms.maps.model;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;

public final class GroundOverlayOptions extends AbstractSafeParcelable {

    public static final Parcelable.Creator<GroundOverlayOptions> CREATOR = new O0_2();

    private t1.O_2 O0;

    private LatLng OO0;

    private float O0O;

    private float OOO0;

    private LatLngBounds OO0O;

    private float O0OO;
    /**
     * Defaults with the public constructor are z-index 0, visible, bearing 0, anchor U and V both
     * 0.5, and not clickable; width, height and transparency start at 0.
     */
    private float OOOO0 = 0.0f;
    private boolean OOO0O = true;

    private float OO0OO = 0.0f;
    private float O0OOO = 0.5f;
    private float OOOOO0 = 0.5f;
    private boolean OOOO0O = false;

    public final LatLngBounds O0OOOO() {
        return this.OO0O;
    }

    public final boolean O0OOOOO() {
        return this.OOOO0O;
    }

    public final float OO0OOO() {
        return this.O0OO;
    }

    public final float OO0OOOO() {
        return this.OOOO0;
    }

    public final float OOO0OO() {
        return this.OOOOO0;
    }

    public final float OOO0OOO() {
        return this.O0O;
    }

    public final float OOOO0O() {
        return this.O0OOO;
    }

    public final float OOOO0OO() {
        return this.OO0OO;
    }

    public final LatLng OOOOO0O() {
        return this.OO0;
    }

    public final float OOOOOO0() {
        return this.OOO0;
    }

    public final boolean OOOOOOO0() {
        return this.OOO0O;
    }

    @Override // android.os.Parcelable
    public final void writeToParcel(Parcel parcel, int flags) {
        int start = h1.O_2.O(parcel);
        // The image field is used without a null check, so it has to be set before writing; the
        // package-private constructor always sets it, but the public one leaves it null.
        h1.O_2.OOO0O(parcel, 2, this.O0.O().asBinder(), false);
        h1.O_2.OO0OOO(parcel, 3, OOOOO0O(), flags, false);
        h1.O_2.O0OO(parcel, 4, OOO0OOO());
        h1.O_2.O0OO(parcel, 5, OOOOOO0());
        // Location and bounds are both written, each possibly null; nothing in this class makes
        // one exclude the other.
        h1.O_2.OO0OOO(parcel, 6, O0OOOO(), flags, false);
        h1.O_2.O0OO(parcel, 7, OO0OOO());
        h1.O_2.O0OO(parcel, 8, OO0OOOO());
        h1.O_2.O0(parcel, 9, OOOOOOO0());
        h1.O_2.O0OO(parcel, 10, OOOO0OO());
        h1.O_2.O0OO(parcel, 11, OOOO0O());
        h1.O_2.O0OO(parcel, 12, OOO0OO());
        h1.O_2.O0(parcel, 13, O0OOOOO());
        h1.O_2.OO(parcel, start);
    }

    public GroundOverlayOptions() {
    }

    /**
     * Unlike the marker constructor there is no null branch, so the binder is always wrapped.
     */
    GroundOverlayOptions(IBinder binder, LatLng location, float width, float height, LatLngBounds bounds, float transparency, float zIndex, boolean visible, float bearing, float anchorU, float anchorV, boolean clickable) {
        this.O0 = new t1.O_2(m1.OO_2.O_2.OO0OO(binder));
        this.OO0 = location;
        this.O0O = width;
        this.OOO0 = height;
        this.OO0O = bounds;
        this.O0OO = transparency;
        this.OOOO0 = zIndex;
        this.OOO0O = visible;
        this.OO0OO = bearing;
        this.O0OOO = anchorU;
        this.OOOOO0 = anchorV;
        this.OOOO0O = clickable;
    }
}
