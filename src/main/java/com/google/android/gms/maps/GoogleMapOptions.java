/*
 * Holds the settings for a map (type, camera, gesture and UI switches, zoom limits, camera-target
 * bounds) and fills them either from XML layout attributes or from a Parcel. createFromAttributes
 * reads the MapAttrs styleable and calls the chainable setters only for attributes that are
 * present, handing the camera and the bounds to two helpers that each open their own TypedArray.
 * writeToParcel turns the Boolean switches into bytes through BooleanConverter, and the
 * package-private constructor takes the values back in field-id order, so the ids and that
 * argument order must change together.
 */
package com.google.android.gms.maps;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;

import com.norrefen.bluetooth.R;

import com.google.android.gms.common.internal.ReflectedParcelable;
import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import com.google.android.gms.common.internal.Objects;

import app.maps.remote.BooleanConverter;

import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public final class GoogleMapOptions
extends AbstractSafeParcelable
implements ReflectedParcelable {
    /**
     * The switches are boxed Booleans that start as null. They only get a value from a setter,
     * from createFromAttributes when the attribute is present, or from the parcel constructor.
     */
    private Boolean zOrderOnTop;
    private Boolean useViewLifecycleInFragment;
    /**
     * -1 is the starting map type and also the fallback passed when the mapType attribute is read.
     */
    private int mapType = -1;
    private CameraPosition camera;
    private Boolean zoomControlsEnabled;
    private Boolean compassEnabled;
    private Boolean scrollGesturesEnabled;
    private Boolean zoomGesturesEnabled;
    private Boolean tiltGesturesEnabled;
    private Boolean rotateGesturesEnabled;
    private Boolean liteMode;
    private Boolean mapToolbarEnabled;
    private Boolean ambientEnabled;
    /**
     * Both zoom preferences stay null until set, and their getters then return null, so callers
     * must check before unboxing.
     */
    private Float minZoomPreference = null;
    private Float maxZoomPreference = null;
    private LatLngBounds latLngBoundsForCameraTarget = null;
    private Boolean scrollGesturesEnabledDuringRotateOrZoom;
    public static final Parcelable.Creator<GoogleMapOptions> CREATOR = new GoogleMapOptionsCreator();

    // Boolean options are stored in the parcel as bytes.
    GoogleMapOptions(byte by, byte by2, int n, CameraPosition cameraPosition, byte by3, byte by4, byte by5, byte by6, byte by7, byte by8, byte by9, byte by10, byte by11, Float f, Float f2, LatLngBounds latLngBounds, byte by12) {
        // The arguments arrive in field-id order: by is id 2, by2 id 3, n id 4, the camera id 5,
        // by3 through by9 ids 6 to 12, by10 and by11 ids 14 and 15, the two Floats ids 16 and 17,
        // the bounds id 18 and by12 id 19, matching writeToParcel.
        this.zOrderOnTop = BooleanConverter.toBoolean(by);
        this.useViewLifecycleInFragment = BooleanConverter.toBoolean(by2);
        this.mapType = n;
        this.camera = cameraPosition;
        this.zoomControlsEnabled = BooleanConverter.toBoolean(by3);
        this.compassEnabled = BooleanConverter.toBoolean(by4);
        this.scrollGesturesEnabled = BooleanConverter.toBoolean(by5);
        this.zoomGesturesEnabled = BooleanConverter.toBoolean(by6);
        this.tiltGesturesEnabled = BooleanConverter.toBoolean(by7);
        this.rotateGesturesEnabled = BooleanConverter.toBoolean(by8);
        this.liteMode = BooleanConverter.toBoolean(by9);
        this.mapToolbarEnabled = BooleanConverter.toBoolean(by10);
        this.ambientEnabled = BooleanConverter.toBoolean(by11);
        this.minZoomPreference = f;
        this.maxZoomPreference = f2;
        this.latLngBoundsForCameraTarget = latLngBounds;
        this.scrollGesturesEnabledDuringRotateOrZoom = BooleanConverter.toBoolean(by12);
    }

    /**
     * Returns null when either argument is null. Otherwise it returns a new options object even if
     * no MapAttrs attribute is set.
     */
    public static GoogleMapOptions createFromAttributes(Context context, AttributeSet attributeSet) {
        if (context == null || attributeSet == null) {
            return null;
        }
        TypedArray typedArray = context.getResources().obtainAttributes(attributeSet, R.styleable.MapAttrs);
        GoogleMapOptions googleMapOptions = new GoogleMapOptions();
        // Each setter is guarded by hasValue, so an attribute missing from the layout leaves its
        // field at its starting value (null, or -1 for mapType) instead of taking the fallback
        // passed to the getter.
        if (typedArray.hasValue(R.styleable.MapAttrs_mapType)) {
            googleMapOptions.mapType(typedArray.getInt(R.styleable.MapAttrs_mapType, -1));
        }
        if (typedArray.hasValue(R.styleable.MapAttrs_zOrderOnTop)) {
            googleMapOptions.zOrderOnTop(typedArray.getBoolean(R.styleable.MapAttrs_zOrderOnTop, false));
        }
        if (typedArray.hasValue(R.styleable.MapAttrs_useViewLifecycle)) {
            googleMapOptions.useViewLifecycleInFragment(typedArray.getBoolean(R.styleable.MapAttrs_useViewLifecycle, false));
        }
        if (typedArray.hasValue(R.styleable.MapAttrs_uiCompass)) {
            googleMapOptions.compassEnabled(typedArray.getBoolean(R.styleable.MapAttrs_uiCompass, true));
        }
        if (typedArray.hasValue(R.styleable.MapAttrs_uiRotateGestures)) {
            googleMapOptions.rotateGesturesEnabled(typedArray.getBoolean(R.styleable.MapAttrs_uiRotateGestures, true));
        }
        if (typedArray.hasValue(R.styleable.MapAttrs_uiScrollGesturesDuringRotateOrZoom)) {
            googleMapOptions.scrollGesturesEnabledDuringRotateOrZoom(typedArray.getBoolean(R.styleable.MapAttrs_uiScrollGesturesDuringRotateOrZoom, true));
        }
        if (typedArray.hasValue(R.styleable.MapAttrs_uiScrollGestures)) {
            googleMapOptions.scrollGesturesEnabled(typedArray.getBoolean(R.styleable.MapAttrs_uiScrollGestures, true));
        }
        if (typedArray.hasValue(R.styleable.MapAttrs_uiTiltGestures)) {
            googleMapOptions.tiltGesturesEnabled(typedArray.getBoolean(R.styleable.MapAttrs_uiTiltGestures, true));
        }
        if (typedArray.hasValue(R.styleable.MapAttrs_uiZoomGestures)) {
            googleMapOptions.zoomGesturesEnabled(typedArray.getBoolean(R.styleable.MapAttrs_uiZoomGestures, true));
        }
        if (typedArray.hasValue(R.styleable.MapAttrs_uiZoomControls)) {
            googleMapOptions.zoomControlsEnabled(typedArray.getBoolean(R.styleable.MapAttrs_uiZoomControls, true));
        }
        if (typedArray.hasValue(R.styleable.MapAttrs_liteMode)) {
            googleMapOptions.liteMode(typedArray.getBoolean(R.styleable.MapAttrs_liteMode, false));
        }
        if (typedArray.hasValue(R.styleable.MapAttrs_uiMapToolbar)) {
            googleMapOptions.mapToolbarEnabled(typedArray.getBoolean(R.styleable.MapAttrs_uiMapToolbar, true));
        }
        if (typedArray.hasValue(R.styleable.MapAttrs_ambientEnabled)) {
            googleMapOptions.ambientEnabled(typedArray.getBoolean(R.styleable.MapAttrs_ambientEnabled, false));
        }
        if (typedArray.hasValue(R.styleable.MapAttrs_cameraMinZoomPreference)) {
            googleMapOptions.minZoomPreference(typedArray.getFloat(R.styleable.MapAttrs_cameraMinZoomPreference, Float.NEGATIVE_INFINITY));
        }
        if (typedArray.hasValue(R.styleable.MapAttrs_cameraMaxZoomPreference)) {
            googleMapOptions.maxZoomPreference(typedArray.getFloat(R.styleable.MapAttrs_cameraMaxZoomPreference, Float.POSITIVE_INFINITY));
        }
        // The bounds come back null when any corner attribute is missing, which matches the
        // field's starting value. The camera is never null here because both arguments were
        // already checked. This array stays open until the recycle below while each helper reads
        // the same attribute set into its own array.
        googleMapOptions.latLngBoundsForCameraTarget(GoogleMapOptions.createLatLngBoundsFromAttributes(context, attributeSet));
        googleMapOptions.camera(GoogleMapOptions.createCameraPositionFromAttributes(context, attributeSet));
        typedArray.recycle();
        return googleMapOptions;
    }

    /**
     * A missing target latitude or longitude becomes 0, so with neither set the target is (0, 0).
     * Zoom, bearing and tilt reach the builder only when present, leaving the builder's own values
     * otherwise.
     */
    public static CameraPosition createCameraPositionFromAttributes(Context context, AttributeSet attributeSet) {
        LatLng latLng;
        if (context == null || attributeSet == null) {
            return null;
        }
        TypedArray typedArray = context.getResources().obtainAttributes(attributeSet, R.styleable.MapAttrs);
        float f = typedArray.hasValue(R.styleable.MapAttrs_cameraTargetLat) ? typedArray.getFloat(R.styleable.MapAttrs_cameraTargetLat, 0.0f) : 0.0f;
        float f2 = typedArray.hasValue(R.styleable.MapAttrs_cameraTargetLng) ? typedArray.getFloat(R.styleable.MapAttrs_cameraTargetLng, 0.0f) : 0.0f;
        CameraPosition.Builder builder = CameraPosition.builder();
        builder.target(latLng = new LatLng(f, f2));
        if (typedArray.hasValue(R.styleable.MapAttrs_cameraZoom)) {
            builder.zoom(typedArray.getFloat(R.styleable.MapAttrs_cameraZoom, 0.0f));
        }
        if (typedArray.hasValue(R.styleable.MapAttrs_cameraBearing)) {
            builder.bearing(typedArray.getFloat(R.styleable.MapAttrs_cameraBearing, 0.0f));
        }
        if (typedArray.hasValue(R.styleable.MapAttrs_cameraTilt)) {
            builder.tilt(typedArray.getFloat(R.styleable.MapAttrs_cameraTilt, 0.0f));
        }
        typedArray.recycle();
        return builder.build();
    }

    /**
     * The four corners are read into nullable Floats so that a missing corner can be told apart
     * from one at 0.0. For example, south-west 10, 20 and north-east 30, 40 give bounds from (10,
     * 20) to (30, 40), but leaving out any one of the four returns null.
     */
    public static LatLngBounds createLatLngBoundsFromAttributes(Context context, AttributeSet attributeSet) {
        if (context == null || attributeSet == null) {
            return null;
        }
        TypedArray typedArray = context.getResources().obtainAttributes(attributeSet, R.styleable.MapAttrs);
        Float f = null;
        if (typedArray.hasValue(R.styleable.MapAttrs_latLngBoundsSouthWestLatitude)) {
            f = Float.valueOf(typedArray.getFloat(R.styleable.MapAttrs_latLngBoundsSouthWestLatitude, 0.0f));
        }
        Float f2 = null;
        if (typedArray.hasValue(R.styleable.MapAttrs_latLngBoundsSouthWestLongitude)) {
            f2 = Float.valueOf(typedArray.getFloat(R.styleable.MapAttrs_latLngBoundsSouthWestLongitude, 0.0f));
        }
        Float f3 = null;
        if (typedArray.hasValue(R.styleable.MapAttrs_latLngBoundsNorthEastLatitude)) {
            f3 = Float.valueOf(typedArray.getFloat(R.styleable.MapAttrs_latLngBoundsNorthEastLatitude, 0.0f));
        }
        Float f4 = null;
        if (typedArray.hasValue(R.styleable.MapAttrs_latLngBoundsNorthEastLongitude)) {
            f4 = Float.valueOf(typedArray.getFloat(R.styleable.MapAttrs_latLngBoundsNorthEastLongitude, 0.0f));
        }
        // The array can be recycled before the check because the four values are already held in
        // the Floats.
        typedArray.recycle();
        // Bounds are only built when all four corners are given.
        if (f != null && f2 != null && f3 != null && f4 != null) {
            // The first pair forms the south-west corner and the second pair the north-east
            // corner, passed to LatLngBounds in that order.
            LatLng latLng = new LatLng(f.floatValue(), f2.floatValue());
            LatLng latLng2 = new LatLng(f3.floatValue(), f4.floatValue());
            return new LatLngBounds(latLng, latLng2);
        }
        return null;
    }

    /**
     * Each setter stores its value and returns this so calls can be chained, as
     * createFromAttributes does. A null here clears the bounds.
     */
    public final GoogleMapOptions latLngBoundsForCameraTarget(LatLngBounds latLngBounds) {
        this.latLngBoundsForCameraTarget = latLngBounds;
        return this;
    }

    /**
     * The boolean is autoboxed into the Boolean field, so after any setter call that switch is no
     * longer null.
     */
    public final GoogleMapOptions scrollGesturesEnabled(boolean bl) {
        this.scrollGesturesEnabled = bl;
        return this;
    }

    public final GoogleMapOptions compassEnabled(boolean bl) {
        this.compassEnabled = bl;
        return this;
    }

    /**
     * Returns null when no minimum zoom was set, since only minZoomPreference or the parcel
     * constructor assigns the field.
     */
    public final Float getMinZoomPreference() {
        return this.minZoomPreference;
    }

    public final GoogleMapOptions rotateGesturesEnabled(boolean bl) {
        this.rotateGesturesEnabled = bl;
        return this;
    }

    public final GoogleMapOptions camera(CameraPosition cameraPosition) {
        this.camera = cameraPosition;
        return this;
    }

    public final Float getMaxZoomPreference() {
        return this.maxZoomPreference;
    }

    public final GoogleMapOptions minZoomPreference(float f) {
        this.minZoomPreference = Float.valueOf(f);
        return this;
    }

    public final GoogleMapOptions zoomGesturesEnabled(boolean bl) {
        this.zoomGesturesEnabled = bl;
        return this;
    }

    public final GoogleMapOptions ambientEnabled(boolean bl) {
        this.ambientEnabled = bl;
        return this;
    }

    public final int getMapType() {
        return this.mapType;
    }

    public final GoogleMapOptions maxZoomPreference(float f) {
        this.maxZoomPreference = Float.valueOf(f);
        return this;
    }

    public final GoogleMapOptions zoomControlsEnabled(boolean bl) {
        this.zoomControlsEnabled = bl;
        return this;
    }

    public final LatLngBounds getLatLngBoundsForCameraTarget() {
        return this.latLngBoundsForCameraTarget;
    }

    /**
     * The value is stored as given with no range check.
     */
    public final GoogleMapOptions mapType(int n) {
        this.mapType = n;
        return this;
    }

    public final GoogleMapOptions zOrderOnTop(boolean bl) {
        this.zOrderOnTop = bl;
        return this;
    }

    public final CameraPosition getCamera() {
        return this.camera;
    }

    public final GoogleMapOptions mapToolbarEnabled(boolean bl) {
        this.mapToolbarEnabled = bl;
        return this;
    }

    public final GoogleMapOptions useViewLifecycleInFragment(boolean bl) {
        this.useViewLifecycleInFragment = bl;
        return this;
    }

    public final GoogleMapOptions liteMode(boolean bl) {
        this.liteMode = bl;
        return this;
    }

    public final GoogleMapOptions tiltGesturesEnabled(boolean bl) {
        this.tiltGesturesEnabled = bl;
        return this;
    }

    public final GoogleMapOptions scrollGesturesEnabledDuringRotateOrZoom(boolean bl) {
        this.scrollGesturesEnabledDuringRotateOrZoom = bl;
        return this;
    }

    @Override
    public final String toString() {
        // Lists all seventeen fields under the labels given here, in an order that differs from
        // the field ids.
        return Objects.toStringHelper(this).add("MapType", this.mapType).add("LiteMode", this.liteMode).add("Camera", this.camera).add("CompassEnabled", this.compassEnabled).add("ZoomControlsEnabled", this.zoomControlsEnabled).add("ScrollGesturesEnabled", this.scrollGesturesEnabled).add("ZoomGesturesEnabled", this.zoomGesturesEnabled).add("TiltGesturesEnabled", this.tiltGesturesEnabled).add("RotateGesturesEnabled", this.rotateGesturesEnabled).add("ScrollGesturesEnabledDuringRotateOrZoom", this.scrollGesturesEnabledDuringRotateOrZoom).add("MapToolbarEnabled", this.mapToolbarEnabled).add("AmbientEnabled", this.ambientEnabled).add("MinZoomPreference", this.minZoomPreference).add("MaxZoomPreference", this.maxZoomPreference).add("LatLngBoundsForCameraTarget", this.latLngBoundsForCameraTarget).add("ZOrderOnTop", this.zOrderOnTop).add("UseViewLifecycleInFragment", this.useViewLifecycleInFragment).toString();
    }

    @Override
    public final void writeToParcel(Parcel parcel, int n) {
        // Ids 2 to 12 and 14 to 19 are written, and ids 1 and 13 are not. Each id must keep
        // matching what CREATOR reads back and the constructor's argument position.
        int n2 = SafeParcelWriter.beginObjectHeader(parcel);
        // Each Boolean switch goes through BooleanConverter.toByte, the reverse of the toBoolean
        // calls in the constructor.
        SafeParcelWriter.writeByte(parcel, 2, BooleanConverter.toByte(this.zOrderOnTop));
        SafeParcelWriter.writeByte(parcel, 3, BooleanConverter.toByte(this.useViewLifecycleInFragment));
        SafeParcelWriter.writeInt(parcel, 4, this.getMapType());
        // With the last argument false, a null camera or bounds is left out of the parcel instead
        // of being written as a null entry. The flags n are passed on to the nested object.
        SafeParcelWriter.writeParcelable(parcel, 5, this.getCamera(), n, false);
        SafeParcelWriter.writeByte(parcel, 6, BooleanConverter.toByte(this.zoomControlsEnabled));
        SafeParcelWriter.writeByte(parcel, 7, BooleanConverter.toByte(this.compassEnabled));
        SafeParcelWriter.writeByte(parcel, 8, BooleanConverter.toByte(this.scrollGesturesEnabled));
        SafeParcelWriter.writeByte(parcel, 9, BooleanConverter.toByte(this.zoomGesturesEnabled));
        SafeParcelWriter.writeByte(parcel, 10, BooleanConverter.toByte(this.tiltGesturesEnabled));
        SafeParcelWriter.writeByte(parcel, 11, BooleanConverter.toByte(this.rotateGesturesEnabled));
        SafeParcelWriter.writeByte(parcel, 12, BooleanConverter.toByte(this.liteMode));
        SafeParcelWriter.writeByte(parcel, 14, BooleanConverter.toByte(this.mapToolbarEnabled));
        SafeParcelWriter.writeByte(parcel, 15, BooleanConverter.toByte(this.ambientEnabled));
        // The zoom preferences are written as Float objects with the same false flag, so an unset
        // preference is left out.
        SafeParcelWriter.writeFloatObject(parcel, 16, this.getMinZoomPreference(), false);
        SafeParcelWriter.writeFloatObject(parcel, 17, this.getMaxZoomPreference(), false);
        SafeParcelWriter.writeParcelable(parcel, 18, this.getLatLngBoundsForCameraTarget(), n, false);
        SafeParcelWriter.writeByte(parcel, 19, BooleanConverter.toByte(this.scrollGesturesEnabledDuringRotateOrZoom));
        SafeParcelWriter.finishObjectHeader(parcel, n2);
    }

    /**
     * Leaves every switch, the camera, zoom preferences and bounds null and mapType at -1.
     * createFromAttributes starts from this state.
     */
    public GoogleMapOptions() {}
}
