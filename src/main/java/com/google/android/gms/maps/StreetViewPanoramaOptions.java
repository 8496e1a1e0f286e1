package com.google.android.gms.maps;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.ReflectedParcelable;
import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.StreetViewPanoramaCamera;
import com.google.android.gms.maps.model.StreetViewSource;

import com.google.android.gms.common.internal.Objects;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

import app.maps.remote.BooleanConverter;

/**
 * Options for a Street View panorama, sent as a SafeParcel. CREATOR reads the same field ids that
 * writeToParcel writes.
 */
public final class StreetViewPanoramaOptions extends AbstractSafeParcelable implements ReflectedParcelable {
	public static final Parcelable.Creator<StreetViewPanoramaOptions> CREATOR = new StreetViewPanoramaOptionsCreator();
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
		this.OO0O = BooleanConverter.toBoolean(userNavigationEnabled);
		this.O0OO = BooleanConverter.toBoolean(zoomGesturesEnabled);
		this.OOOO0 = BooleanConverter.toBoolean(panningGesturesEnabled);
		this.OOO0O = BooleanConverter.toBoolean(streetNamesEnabled);
		this.OO0OO = BooleanConverter.toBoolean(useViewLifecycleInFragment);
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
		return Objects.toStringHelper(this).add("PanoramaId", this.OO0).add("Position", this.O0O).add("Radius", this.OOO0).add("Source", this.O0OOO).add("StreetViewPanoramaCamera", this.O0).add("UserNavigationEnabled", this.OO0O).add("ZoomGesturesEnabled", this.O0OO).add("PanningGesturesEnabled", this.OOOO0).add("StreetNamesEnabled", this.OOO0O).add("UseViewLifecycleInFragment", this.OO0OO).toString();
	}

	@Override
	public final void writeToParcel(Parcel out, int flags) {
		// Ids 2 to 11 form the wire format. Renumbering or reusing one breaks parcels read by the
		// other side.
		int headerStart = SafeParcelWriter.beginObjectHeader(out);
		SafeParcelWriter.writeParcelable(out, 2, this.OOOOOO0(), flags, false);
		SafeParcelWriter.writeString(out, 3, this.OOOO0O(), false);
		SafeParcelWriter.writeParcelable(out, 4, this.OOO0OO(), flags, false);
		SafeParcelWriter.writeIntegerObject(out, 5, this.OO0OOO(), false);
		// Boolean flags are turned into bytes for writing, matching the byte parameters of the
		// reading constructor.
		SafeParcelWriter.writeByte(out, 6, BooleanConverter.toByte(this.OO0O));
		SafeParcelWriter.writeByte(out, 7, BooleanConverter.toByte(this.O0OO));
		SafeParcelWriter.writeByte(out, 8, BooleanConverter.toByte(this.OOOO0));
		SafeParcelWriter.writeByte(out, 9, BooleanConverter.toByte(this.OOO0O));
		SafeParcelWriter.writeByte(out, 10, BooleanConverter.toByte(this.OO0OO));
		SafeParcelWriter.writeParcelable(out, 11, this.O0OOOO(), flags, false);
		SafeParcelWriter.finishObjectHeader(out, headerStart);
	}

	/**
	 * The source defaults to StreetViewSource.OO0. Every other object field starts null, apart
	 * from the four TRUE flags.
	 */
	public StreetViewPanoramaOptions() {
		this.O0OOO = StreetViewSource.OO0;
	}
}
