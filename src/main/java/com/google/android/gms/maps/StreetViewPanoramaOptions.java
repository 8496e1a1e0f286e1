package com.google.android.gms.maps;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.ReflectedParcelable;
import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.StreetViewPanoramaCamera;
import com.google.android.gms.maps.model.StreetViewSource;

import g1.OOOO0_2;

import app.maps.remote.O0OO_2;

/**
 * Options for a Street View panorama, sent as a SafeParcel. CREATOR reads the same field ids that
 * writeToParcel writes.
 */
public final class StreetViewPanoramaOptions extends AbstractSafeParcelable implements ReflectedParcelable {
	public static final Parcelable.Creator<StreetViewPanoramaOptions> CREATOR = new O0O_2();
	// panorama id
	private String OO0;
	// position
	private LatLng O0O;
	// radius
	private Integer OOO0;
	// camera
	private StreetViewPanoramaCamera O0;
	// user navigation enabled
	private Boolean OO0O = Boolean.TRUE;
	// zoom gestures enabled
	private Boolean O0OO = Boolean.TRUE;
	// panning gestures enabled
	private Boolean OOOO0 = Boolean.TRUE;
	// street names enabled
	private Boolean OOO0O = Boolean.TRUE;
	// use view lifecycle in fragment
	private Boolean OO0OO;
	// source
	private StreetViewSource O0OOO;

	/**
	 * Used when reading a parcel. Each flag arrives as a byte and is stored as a Boolean object.
	 */
	StreetViewPanoramaOptions(StreetViewPanoramaCamera camera, String panoramaId, LatLng latLng, Integer radius, byte userNavigationEnabled, byte zoomGesturesEnabled, byte panningGesturesEnabled, byte streetNamesEnabled, byte useViewLifecycleInFragment, StreetViewSource source) {
		this.O0OOO = StreetViewSource.OO0;
		this.O0 = camera;
		this.O0O = latLng;
		this.OOO0 = radius;
		this.OO0 = panoramaId;
		this.OO0O = O0OO_2.OO(userNavigationEnabled);
		this.O0OO = O0OO_2.OO(zoomGesturesEnabled);
		this.OOOO0 = O0OO_2.OO(panningGesturesEnabled);
		this.OOO0O = O0OO_2.OO(streetNamesEnabled);
		this.OO0OO = O0OO_2.OO(useViewLifecycleInFragment);
		this.O0OOO = source;
	}

	public final StreetViewSource O0OOOO() {
		return this.O0OOO;
	}

	public final Integer OO0OOO() {
		return this.OOO0;
	}

	public final LatLng OOO0OO() {
		return this.O0O;
	}

	public final String OOOO0O() {
		return this.OO0;
	}

	public final StreetViewPanoramaCamera OOOOOO0() {
		return this.O0;
	}

	@Override
	public final String toString() {
		return OOOO0_2.O0(this).O("PanoramaId", this.OO0).O("Position", this.O0O).O("Radius", this.OOO0).O("Source", this.O0OOO).O("StreetViewPanoramaCamera", this.O0).O("UserNavigationEnabled", this.OO0O).O("ZoomGesturesEnabled", this.O0OO).O("PanningGesturesEnabled", this.OOOO0).O("StreetNamesEnabled", this.OOO0O).O("UseViewLifecycleInFragment", this.OO0OO).toString();
	}

	@Override
	public final void writeToParcel(Parcel out, int flags) {
		// Ids 2 to 11 form the wire format. Renumbering or reusing one breaks parcels read by the
		// other side.
		int headerStart = h1.O_2.O(out);
		h1.O_2.OO0OOO(out, 2, this.OOOOOO0(), flags, false);
		h1.O_2.OOOOOO0(out, 3, this.OOOO0O(), false);
		h1.O_2.OO0OOO(out, 4, this.OOO0OO(), flags, false);
		h1.O_2.O0OOO(out, 5, this.OO0OOO(), false);
		// Boolean flags are turned into bytes for writing, matching the byte parameters of the
		// reading constructor.
		h1.O_2.O0O(out, 6, O0OO_2.O(this.OO0O));
		h1.O_2.O0O(out, 7, O0OO_2.O(this.O0OO));
		h1.O_2.O0O(out, 8, O0OO_2.O(this.OOOO0));
		h1.O_2.O0O(out, 9, O0OO_2.O(this.OOO0O));
		h1.O_2.O0O(out, 10, O0OO_2.O(this.OO0OO));
		h1.O_2.OO0OOO(out, 11, this.O0OOOO(), flags, false);
		h1.O_2.OO(out, headerStart);
	}

	/**
	 * The source defaults to StreetViewSource.OO0. Every other object field starts null, apart
	 * from the four TRUE flags.
	 */
	public StreetViewPanoramaOptions() {
		this.O0OOO = StreetViewSource.OO0;
	}
}
