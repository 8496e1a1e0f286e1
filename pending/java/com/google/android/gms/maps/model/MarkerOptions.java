/*
 * Carries the settings for a map marker: position, title, snippet, optional icon, anchor,
 * draggable, visible and flat flags, rotation, info window anchor, alpha and z-index. The public
 * constructor relies on the field initializers. The package-private constructor sets every field
 * and wraps a non-null icon binder. writeToParcel writes the values under ids 2 to 15 through the
 * getters, sending the icon as its binder or null.
 */
package com.google.android.gms.maps.model;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;

public final class MarkerOptions extends AbstractSafeParcelable {

    public static final Parcelable.Creator<MarkerOptions> CREATOR = new OO0_2();

    private LatLng O0;

    private String O0O;

    private float OOOO0O;

    private boolean OOOO0;

    private String OO0;

    /**
     * With the public constructor the defaults are anchor U 0.5 and V 1.0, visible, not flat,
     * rotation 0, info window anchor U 0.5 and alpha 1.0. Position, title, snippet and icon start
     * null, draggable false, and info window anchor V and z-index 0.
     */
    private float O0OO = 1.0f;

    private t1.O_2 OOO0;
    private float OO0O = 0.5f;

    private boolean OOO0O = true;
    private boolean OO0OO = false;
    private float O0OOO = 0.0f;

    private float OOOOO0 = 0.5f;
    private float OOO0OO = 1.0f;

    private float OO0OOO;

    public MarkerOptions() {
    }

    public final float O0OOOO() {
        return this.OOOOO0;
    }

    public final float O0OOOOO() {
        return this.OO0OOO;
    }

    public final float OO0OOO() {
        return this.O0OO;
    }

    public final String OO0OOOO() {
        return this.OO0;
    }

    public final float OOO0OO() {
        return this.OO0O;
    }

    public final String OOO0OOO() {
        return this.O0O;
    }

    public final float OOOO0O() {
        return this.OOO0OO;
    }

    public final float OOOO0OO() {
        return this.O0OOO;
    }

    public final LatLng OOOOO0O() {
        return this.O0;
    }

    public final boolean OOOOO0OO() {
        return this.OOO0O;
    }

    public final float OOOOOO0() {
        return this.OOOO0O;
    }

    public final boolean OOOOOO0O() {
        return this.OO0OO;
    }

    public final boolean OOOOOOO0() {
        return this.OOOO0;
    }

    @Override // android.os.Parcelable
    public final void writeToParcel(Parcel parcel, int flags) {
        int start = h1.O_2.O(parcel);
        h1.O_2.OO0OOO(parcel, 2, OOOOO0O(), flags, false);
        // Getter names do not follow the field order: OO0OOOO returns the title and OOO0OOO the
        // snippet, so the title is id 3 and the snippet id 4.
        h1.O_2.OOOOOO0(parcel, 3, OO0OOOO(), false);
        h1.O_2.OOOOOO0(parcel, 4, OOO0OOO(), false);
        t1.O_2 icon = this.OOO0;
        h1.O_2.OOO0O(parcel, 5, icon == null ? null : icon.O().asBinder(), false);
        // Ids 6 and 7 are anchor U and V, while ids 12 and 13 are the info window anchor U and V,
        // taken from O0OOOO and OOOOOO0.
        h1.O_2.O0OO(parcel, 6, OOO0OO());
        h1.O_2.O0OO(parcel, 7, OO0OOO());
        // Ids 8, 9 and 10 carry draggable, visible and flat, id 11 the rotation, and ids 14 and 15
        // alpha and z-index.
        h1.O_2.O0(parcel, 8, OOOOOOO0());
        h1.O_2.O0(parcel, 9, OOOOO0OO());
        h1.O_2.O0(parcel, 10, OOOOOO0O());
        h1.O_2.O0OO(parcel, 11, OOOO0OO());
        h1.O_2.O0OO(parcel, 12, O0OOOO());
        h1.O_2.O0OO(parcel, 13, OOOOOO0());
        h1.O_2.O0OO(parcel, 14, OOOO0O());
        h1.O_2.O0OO(parcel, 15, O0OOOOO());
        h1.O_2.OO(parcel, start);
    }

    MarkerOptions(LatLng position, String title, String snippet, IBinder binder, float anchorU, float anchorV, boolean draggable, boolean visible, boolean flat, float rotation, float infoWindowAnchorU, float infoWindowAnchorV, float alpha, float zIndex) {
        this.O0 = position;
        this.OO0 = title;
        this.O0O = snippet;
        // A null binder leaves the icon null, which writeToParcel then writes as a null binder.
        if (binder == null) {
            this.OOO0 = null;
        } else {
            this.OOO0 = new t1.O_2(m1.OO_2.O_2.OO0OO(binder));
        }
        this.OO0O = anchorU;
        this.O0OO = anchorV;
        this.OOOO0 = draggable;
        this.OOO0O = visible;
        this.OO0OO = flat;
        this.O0OOO = rotation;
        this.OOOOO0 = infoWindowAnchorU;
        this.OOOO0O = infoWindowAnchorV;
        this.OOO0OO = alpha;
        this.OO0OOO = zIndex;
    }
}
