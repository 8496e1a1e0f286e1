/*
 * Carries the settings for a Street View panorama and writes them as a safe-parcel with field ids
 * 2 to 11. StreetViewPanoramaOptionsCreator reads them back through the package-private
 * constructor. The flags are kept as Boolean objects and move through the parcel as bytes via
 * BooleanConverter.
 */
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

public final class StreetViewPanoramaOptions extends AbstractSafeParcelable implements ReflectedParcelable {
	/**
	 * CREATOR is the Parcelable entry point that rebuilds an instance from the fields
	 * writeToParcel emits.
	 */
	public static final Parcelable.Creator<StreetViewPanoramaOptions> CREATOR = new StreetViewPanoramaOptionsCreator();
	// panorama id
	private String panoramaId;
	// position
	private LatLng position;
	// radius
	private Integer radius;
	// camera
	private StreetViewPanoramaCamera camera;
	// user navigation enabled
	private Boolean userNavigationEnabled = Boolean.TRUE;
	// zoom gestures enabled
	private Boolean zoomGesturesEnabled = Boolean.TRUE;
	// panning gestures enabled
	private Boolean panningGesturesEnabled = Boolean.TRUE;
	// street names enabled
	private Boolean streetNamesEnabled = Boolean.TRUE;
	// use view lifecycle in fragment
	private Boolean useViewLifecycleInFragment;
	// source
	private StreetViewSource source;

	/**
	 * Takes the flags in their parcel byte form. source is set to DEFAULT first but is replaced at
	 * the end by the source argument, so a null argument leaves source null.
	 */
	StreetViewPanoramaOptions(StreetViewPanoramaCamera camera, String panoramaId, LatLng latLng, Integer radius, byte userNavigationEnabled, byte zoomGesturesEnabled, byte panningGesturesEnabled, byte streetNamesEnabled, byte useViewLifecycleInFragment, StreetViewSource source) {
		this.source = StreetViewSource.DEFAULT;
		this.camera = camera;
		this.position = latLng;
		this.radius = radius;
		this.panoramaId = panoramaId;
		// Each byte becomes a Boolean through BooleanConverter.toBoolean, matching the toByte
		// calls used in writeToParcel.
		this.userNavigationEnabled = BooleanConverter.toBoolean(userNavigationEnabled);
		this.zoomGesturesEnabled = BooleanConverter.toBoolean(zoomGesturesEnabled);
		this.panningGesturesEnabled = BooleanConverter.toBoolean(panningGesturesEnabled);
		this.streetNamesEnabled = BooleanConverter.toBoolean(streetNamesEnabled);
		this.useViewLifecycleInFragment = BooleanConverter.toBoolean(useViewLifecycleInFragment);
		this.source = source;
	}

	public final StreetViewSource getSource() {
		return this.source;
	}

	public final Integer getRadius() {
		return this.radius;
	}

	public final LatLng getPosition() {
		return this.position;
	}

	public final String getPanoramaId() {
		return this.panoramaId;
	}

	public final StreetViewPanoramaCamera getStreetViewPanoramaCamera() {
		return this.camera;
	}

	@Override
	public final String toString() {
		// toStringHelper lists every field, including the five flags, which have no getter here.
		return Objects.toStringHelper(this).add("PanoramaId", this.panoramaId).add("Position", this.position).add("Radius", this.radius).add("Source", this.source).add("StreetViewPanoramaCamera", this.camera).add("UserNavigationEnabled", this.userNavigationEnabled).add("ZoomGesturesEnabled", this.zoomGesturesEnabled).add("PanningGesturesEnabled", this.panningGesturesEnabled).add("StreetNamesEnabled", this.streetNamesEnabled).add("UseViewLifecycleInFragment", this.useViewLifecycleInFragment).toString();
	}

	@Override
	public final void writeToParcel(Parcel out, int flags) {
		// beginObjectHeader returns the start position that finishObjectHeader needs to fill in
		// the object's length, so every field write must fall between the two calls.
		int headerStart = SafeParcelWriter.beginObjectHeader(out);
		// Field ids must match the reader: camera 2, panorama id 3, position 4, radius 5, the
		// flags 6 to 10 and source 11.
		SafeParcelWriter.writeParcelable(out, 2, this.getStreetViewPanoramaCamera(), flags, false);
		SafeParcelWriter.writeString(out, 3, this.getPanoramaId(), false);
		SafeParcelWriter.writeParcelable(out, 4, this.getPosition(), flags, false);
		SafeParcelWriter.writeIntegerObject(out, 5, this.getRadius(), false);
		// Flags are written as bytes from BooleanConverter.toByte, in the same 6 to 10 order in
		// which the constructor takes them.
		SafeParcelWriter.writeByte(out, 6, BooleanConverter.toByte(this.userNavigationEnabled));
		SafeParcelWriter.writeByte(out, 7, BooleanConverter.toByte(this.zoomGesturesEnabled));
		SafeParcelWriter.writeByte(out, 8, BooleanConverter.toByte(this.panningGesturesEnabled));
		SafeParcelWriter.writeByte(out, 9, BooleanConverter.toByte(this.streetNamesEnabled));
		SafeParcelWriter.writeByte(out, 10, BooleanConverter.toByte(this.useViewLifecycleInFragment));
		SafeParcelWriter.writeParcelable(out, 11, this.getSource(), flags, false);
		SafeParcelWriter.finishObjectHeader(out, headerStart);
	}

	/**
	 * The source defaults to StreetViewSource.DEFAULT. Every other object field starts null,
	 * apart from the four TRUE flags.
	 */
	public StreetViewPanoramaOptions() {
		this.source = StreetViewSource.DEFAULT;
	}
}
