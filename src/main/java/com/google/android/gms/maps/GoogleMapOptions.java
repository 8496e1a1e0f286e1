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
    private Boolean O0;
    private Boolean OO0;
    /**
     * The map type starts at -1 and stays there until a type is set, so an unset type is written
     * as -1 in field 4.
     */
    private int O0O = -1;
    private CameraPosition OOO0;
    private Boolean OO0O;
    private Boolean O0OO;
    private Boolean OOOO0;
    private Boolean OOO0O;
    private Boolean OO0OO;
    private Boolean O0OOO;
    private Boolean OOOOO0;
    private Boolean OOOO0O;
    private Boolean OOO0OO;
    private Float OO0OOO = null;
    private Float O0OOOO = null;
    private LatLngBounds OOOOOO0 = null;
    private Boolean OOOOO0O;
    public static final Parcelable.Creator<GoogleMapOptions> CREATOR = new GoogleMapOptionsCreator();

    // Boolean options are stored in the parcel as bytes.
    GoogleMapOptions(byte by, byte by2, int n, CameraPosition cameraPosition, byte by3, byte by4, byte by5, byte by6, byte by7, byte by8, byte by9, byte by10, byte by11, Float f, Float f2, LatLngBounds latLngBounds, byte by12) {
        // The parameters follow field-id order: 2, 3, 4, 5, 6 to 12, 14, 15, 16, 17, 18, 19.
        this.O0 = BooleanConverter.toBoolean(by);
        this.OO0 = BooleanConverter.toBoolean(by2);
        this.O0O = n;
        this.OOO0 = cameraPosition;
        this.OO0O = BooleanConverter.toBoolean(by3);
        this.O0OO = BooleanConverter.toBoolean(by4);
        this.OOOO0 = BooleanConverter.toBoolean(by5);
        this.OOO0O = BooleanConverter.toBoolean(by6);
        this.OO0OO = BooleanConverter.toBoolean(by7);
        this.O0OOO = BooleanConverter.toBoolean(by8);
        this.OOOOO0 = BooleanConverter.toBoolean(by9);
        this.OOOO0O = BooleanConverter.toBoolean(by10);
        this.OOO0OO = BooleanConverter.toBoolean(by11);
        this.OO0OOO = f;
        this.O0OOOO = f2;
        this.OOOOOO0 = latLngBounds;
        this.OOOOO0O = BooleanConverter.toBoolean(by12);
    }

    /**
     * Returns null if either argument is null. Each option is set only when its attribute is
     * present, so the fallback values passed to the getters are never used. Absent options keep
     * the no-argument constructor's state.
     */
    public static GoogleMapOptions createFromAttributes(Context context, AttributeSet attributeSet) {
        if (context == null || attributeSet == null) {
            return null;
        }
        TypedArray typedArray = context.getResources().obtainAttributes(attributeSet, R.styleable.MapAttrs);
        GoogleMapOptions googleMapOptions = new GoogleMapOptions();
        if (typedArray.hasValue(R.styleable.MapAttrs_mapType)) {
            googleMapOptions.OOOOO0OO(typedArray.getInt(R.styleable.MapAttrs_mapType, -1));
        }
        if (typedArray.hasValue(R.styleable.MapAttrs_zOrderOnTop)) {
            googleMapOptions.OOOOO0OOO(typedArray.getBoolean(R.styleable.MapAttrs_zOrderOnTop, false));
        }
        if (typedArray.hasValue(R.styleable.MapAttrs_useViewLifecycle)) {
            googleMapOptions.OOOOOO0OO(typedArray.getBoolean(R.styleable.MapAttrs_useViewLifecycle, false));
        }
        if (typedArray.hasValue(R.styleable.MapAttrs_uiCompass)) {
            googleMapOptions.OO0OOO(typedArray.getBoolean(R.styleable.MapAttrs_uiCompass, true));
        }
        if (typedArray.hasValue(R.styleable.MapAttrs_uiRotateGestures)) {
            googleMapOptions.OO0OOOOO(typedArray.getBoolean(R.styleable.MapAttrs_uiRotateGestures, true));
        }
        if (typedArray.hasValue(R.styleable.MapAttrs_uiScrollGesturesDuringRotateOrZoom)) {
            googleMapOptions.OOOOOOOO0(typedArray.getBoolean(R.styleable.MapAttrs_uiScrollGesturesDuringRotateOrZoom, true));
        }
        if (typedArray.hasValue(R.styleable.MapAttrs_uiScrollGestures)) {
            googleMapOptions.O0OOOOOO(typedArray.getBoolean(R.styleable.MapAttrs_uiScrollGestures, true));
        }
        if (typedArray.hasValue(R.styleable.MapAttrs_uiTiltGestures)) {
            googleMapOptions.OOOOOOO0O(typedArray.getBoolean(R.styleable.MapAttrs_uiTiltGestures, true));
        }
        if (typedArray.hasValue(R.styleable.MapAttrs_uiZoomGestures)) {
            googleMapOptions.OOO0OOOOO(typedArray.getBoolean(R.styleable.MapAttrs_uiZoomGestures, true));
        }
        if (typedArray.hasValue(R.styleable.MapAttrs_uiZoomControls)) {
            googleMapOptions.OOOO0OOOO(typedArray.getBoolean(R.styleable.MapAttrs_uiZoomControls, true));
        }
        if (typedArray.hasValue(R.styleable.MapAttrs_liteMode)) {
            googleMapOptions.OOOOOOO0(typedArray.getBoolean(R.styleable.MapAttrs_liteMode, false));
        }
        if (typedArray.hasValue(R.styleable.MapAttrs_uiMapToolbar)) {
            googleMapOptions.OOOOOO0O(typedArray.getBoolean(R.styleable.MapAttrs_uiMapToolbar, true));
        }
        if (typedArray.hasValue(R.styleable.MapAttrs_ambientEnabled)) {
            googleMapOptions.OOOO0O(typedArray.getBoolean(R.styleable.MapAttrs_ambientEnabled, false));
        }
        if (typedArray.hasValue(R.styleable.MapAttrs_cameraMinZoomPreference)) {
            googleMapOptions.OOO0OOOO(typedArray.getFloat(R.styleable.MapAttrs_cameraMinZoomPreference, Float.NEGATIVE_INFINITY));
        }
        if (typedArray.hasValue(R.styleable.MapAttrs_cameraMaxZoomPreference)) {
            googleMapOptions.OOOO0OOO(typedArray.getFloat(R.styleable.MapAttrs_cameraMaxZoomPreference, Float.POSITIVE_INFINITY));
        }
        // Bounds and camera each obtain and recycle their own TypedArray. Bounds may end up null,
        // but the camera is never null here because both arguments were checked above.
        googleMapOptions.O0OOOOO(GoogleMapOptions.OO0OOOOOO(context, attributeSet));
        googleMapOptions.OOO0OO(GoogleMapOptions.O0OOOOOOO(context, attributeSet));
        // The array is recycled only after its last read; it must not be used after this call.
        typedArray.recycle();
        return googleMapOptions;
    }

    /**
     * The camera always gets a target. A missing latitude or longitude becomes 0.0, so with
     * neither attribute the target is (0, 0). Zoom, bearing and tilt keep the builder's defaults
     * when absent.
     */
    public static CameraPosition O0OOOOOOO(Context context, AttributeSet attributeSet) {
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

    public static LatLngBounds OO0OOOOOO(Context context, AttributeSet attributeSet) {
        if (context == null || attributeSet == null) {
            return null;
        }
        TypedArray typedArray = context.getResources().obtainAttributes(attributeSet, R.styleable.MapAttrs);
        // Corners are held as nullable Floats so that an absent attribute stays distinct from a
        // real 0.0.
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
        // The array is recycled before building, since only the four boxed values are needed after
        // this point.
        typedArray.recycle();
        // Bounds are only built when all four corners are given.
        if (f != null && f2 != null && f3 != null && f4 != null) {
            // South-west goes first and north-east second, matching the order of the LatLngBounds
            // constructor.
            LatLng latLng = new LatLng(f.floatValue(), f2.floatValue());
            LatLng latLng2 = new LatLng(f3.floatValue(), f4.floatValue());
            return new LatLngBounds(latLng, latLng2);
        }
        return null;
    }

    public final GoogleMapOptions O0OOOOO(LatLngBounds latLngBounds) {
        this.OOOOOO0 = latLngBounds;
        return this;
    }

    /**
     * Setters return this so calls can be chained. The boolean is boxed, so once set the field is
     * never null again.
     */
    public final GoogleMapOptions O0OOOOOO(boolean bl) {
        this.OOOO0 = bl;
        return this;
    }

    public final GoogleMapOptions OO0OOO(boolean bl) {
        this.O0OO = bl;
        return this;
    }

    public final Float getMinZoomPreference() {
        return this.OO0OOO;
    }

    public final GoogleMapOptions OO0OOOOO(boolean bl) {
        this.O0OOO = bl;
        return this;
    }

    public final GoogleMapOptions OOO0OO(CameraPosition cameraPosition) {
        this.OOO0 = cameraPosition;
        return this;
    }

    public final Float getMaxZoomPreference() {
        return this.O0OOOO;
    }

    /**
     * Min and max zoom are boxed and stay null until set; getMinZoomPreference and
     * getMaxZoomPreference can return null.
     */
    public final GoogleMapOptions OOO0OOOO(float f) {
        this.OO0OOO = Float.valueOf(f);
        return this;
    }

    public final GoogleMapOptions OOO0OOOOO(boolean bl) {
        this.OOO0O = bl;
        return this;
    }

    public final GoogleMapOptions OOOO0O(boolean bl) {
        this.OOO0OO = bl;
        return this;
    }

    public final int getMapType() {
        return this.O0O;
    }

    public final GoogleMapOptions OOOO0OOO(float f) {
        this.O0OOOO = Float.valueOf(f);
        return this;
    }

    public final GoogleMapOptions OOOO0OOOO(boolean bl) {
        this.OO0O = bl;
        return this;
    }

    public final LatLngBounds getLatLngBoundsForCameraTarget() {
        return this.OOOOOO0;
    }

    public final GoogleMapOptions OOOOO0OO(int n) {
        this.O0O = n;
        return this;
    }

    public final GoogleMapOptions OOOOO0OOO(boolean bl) {
        this.O0 = bl;
        return this;
    }

    public final CameraPosition getCamera() {
        return this.OOO0;
    }

    public final GoogleMapOptions OOOOOO0O(boolean bl) {
        this.OOOO0O = bl;
        return this;
    }

    public final GoogleMapOptions OOOOOO0OO(boolean bl) {
        this.OO0 = bl;
        return this;
    }

    public final GoogleMapOptions OOOOOOO0(boolean bl) {
        this.OOOOO0 = bl;
        return this;
    }

    public final GoogleMapOptions OOOOOOO0O(boolean bl) {
        this.OO0OO = bl;
        return this;
    }

    public final GoogleMapOptions OOOOOOOO0(boolean bl) {
        this.OOOOO0O = bl;
        return this;
    }

    @Override
    public final String toString() {
        // These labels are what link each field to its option. They agree with the attribute each
        // setter handles in createFromAttributes, so keep both in step.
        return Objects.toStringHelper(this).add("MapType", this.O0O).add("LiteMode", this.OOOOO0).add("Camera", this.OOO0).add("CompassEnabled", this.O0OO).add("ZoomControlsEnabled", this.OO0O).add("ScrollGesturesEnabled", this.OOOO0).add("ZoomGesturesEnabled", this.OOO0O).add("TiltGesturesEnabled", this.OO0OO).add("RotateGesturesEnabled", this.O0OOO).add("ScrollGesturesEnabledDuringRotateOrZoom", this.OOOOO0O).add("MapToolbarEnabled", this.OOOO0O).add("AmbientEnabled", this.OOO0OO).add("MinZoomPreference", this.OO0OOO).add("MaxZoomPreference", this.O0OOOO).add("LatLngBoundsForCameraTarget", this.OOOOOO0).add("ZOrderOnTop", this.O0).add("UseViewLifecycleInFragment", this.OO0).toString();
    }

    @Override
    public final void writeToParcel(Parcel parcel, int n) {
        // The field ids written here must match the reading side, and the values must go to the
        // constructor in the same id order.
        int n2 = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeByte(parcel, 2, BooleanConverter.toByte(this.O0));
        SafeParcelWriter.writeByte(parcel, 3, BooleanConverter.toByte(this.OO0));
        SafeParcelWriter.writeInt(parcel, 4, this.getMapType());
        // The camera and bounds are passed the same flags n that this method received.
        SafeParcelWriter.writeParcelable(parcel, 5, this.getCamera(), n, false);
        SafeParcelWriter.writeByte(parcel, 6, BooleanConverter.toByte(this.OO0O));
        SafeParcelWriter.writeByte(parcel, 7, BooleanConverter.toByte(this.O0OO));
        SafeParcelWriter.writeByte(parcel, 8, BooleanConverter.toByte(this.OOOO0));
        SafeParcelWriter.writeByte(parcel, 9, BooleanConverter.toByte(this.OOO0O));
        SafeParcelWriter.writeByte(parcel, 10, BooleanConverter.toByte(this.OO0OO));
        SafeParcelWriter.writeByte(parcel, 11, BooleanConverter.toByte(this.O0OOO));
        SafeParcelWriter.writeByte(parcel, 12, BooleanConverter.toByte(this.OOOOO0));
        SafeParcelWriter.writeByte(parcel, 14, BooleanConverter.toByte(this.OOOO0O));
        SafeParcelWriter.writeByte(parcel, 15, BooleanConverter.toByte(this.OOO0OO));
        SafeParcelWriter.writeFloatObject(parcel, 16, this.getMinZoomPreference(), false);
        SafeParcelWriter.writeFloatObject(parcel, 17, this.getMaxZoomPreference(), false);
        SafeParcelWriter.writeParcelable(parcel, 18, this.getLatLngBoundsForCameraTarget(), n, false);
        SafeParcelWriter.writeByte(parcel, 19, BooleanConverter.toByte(this.OOOOO0O));
        SafeParcelWriter.finishObjectHeader(parcel, n2);
    }

    public GoogleMapOptions() {}
}
