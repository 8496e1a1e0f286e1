package com.google.android.gms.common.images;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.google.android.gms.common.internal.Objects;

import java.util.Locale;

/**
 * The field ids written here must match those read by WebImageCreator: 1 to O0, 2 to the uri, 3 to O0O and 4
 * to OOO0.
 */
public final class WebImage extends AbstractSafeParcelable {
    public static final Parcelable.Creator<WebImage> CREATOR = new WebImageCreator();
    private final int OOO0;
    private final Uri OO0;
    private final int O0;
    private final int O0O;

    WebImage(int i, Uri uri, int i2, int i3) {
        this.O0 = i;
        this.OO0 = uri;
        this.O0O = i2;
        this.OOO0 = i3;
    }

    public final int OO0OOO() {
        return this.O0O;
    }

    public final Uri OOO0OO() {
        return this.OO0;
    }

    public final int OOOO0O() {
        return this.OOO0;
    }

    /**
     * Equality ignores O0 (field 1), so images that differ only there are equal.
     */
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || !(obj instanceof WebImage)) {
            return false;
        }
        WebImage webImage = (WebImage) obj;
        if (!Objects.equal(this.OO0, webImage.OO0) || this.O0O != webImage.O0O || this.OOO0 != webImage.OOO0) {
            return false;
        }
        return true;
    }

    /**
     * Hashes the same three fields equals compares, which keeps the two consistent.
     */
    public final int hashCode() {
        return Objects.hashCode(this.OO0, Integer.valueOf(this.O0O), Integer.valueOf(this.OOO0));
    }

    public final String toString() {
        // Locale.US keeps the digits ASCII. For example, 640 and 480 with uri u give "Image
        // 640x480 u".
        return String.format(Locale.US, "Image %dx%d %s", Integer.valueOf(this.O0O), Integer.valueOf(this.OOO0), this.OO0.toString());
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        int headerStart = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeInt(parcel, 1, this.O0);
        // Written through the getters, which return the fields equals compares.
        SafeParcelWriter.writeParcelable(parcel, 2, OOO0OO(), i, false);
        SafeParcelWriter.writeInt(parcel, 3, OO0OOO());
        SafeParcelWriter.writeInt(parcel, 4, OOOO0O());
        SafeParcelWriter.finishObjectHeader(parcel, headerStart);
    }
}
