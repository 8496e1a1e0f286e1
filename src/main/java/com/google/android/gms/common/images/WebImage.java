/*
 * An immutable image reference holding a Uri, a width, a height and a version code, written as a
 * safe parcel with WebImageCreator as its reader. equals, hashCode and toString are all built from
 * url, width and height.
 */
package com.google.android.gms.common.images;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.google.android.gms.common.internal.Objects;

import java.util.Locale;

/**
 * The field ids written here must match those read by WebImageCreator: 1 to versionCode, 2 to the
 * uri, 3 to width and 4 to height.
 */
public final class WebImage extends AbstractSafeParcelable {
    public static final Parcelable.Creator<WebImage> CREATOR = new WebImageCreator();
    private final int height;
    private final Uri url;
    private final int versionCode;
    private final int width;

    WebImage(int i, Uri uri, int i2, int i3) {
        this.versionCode = i;
        this.url = uri;
        this.width = i2;
        this.height = i3;
    }

    public final int getWidth() {
        return this.width;
    }

    public final Uri getUrl() {
        return this.url;
    }

    public final int getHeight() {
        return this.height;
    }

    /**
     * Equality ignores versionCode (field 1), so images that differ only there are equal.
     */
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || !(obj instanceof WebImage)) {
            return false;
        }
        WebImage webImage = (WebImage) obj;
        // With Objects.equal, two images whose urls are both null can still compare equal.
        if (!Objects.equal(this.url, webImage.url) || this.width != webImage.width || this.height != webImage.height) {
            return false;
        }
        return true;
    }

    public final int hashCode() {
        // Hashes the same three values that equals compares, so equal images always get equal hash
        // codes.
        return Objects.hashCode(this.url, Integer.valueOf(this.width), Integer.valueOf(this.height));
    }

    public final String toString() {
        // Locale.US keeps the digits ASCII whatever the default locale. Width 640 and height 480
        // give "Image 640x480 " followed by the uri. url must be non-null here, because its
        // toString is called.
        return String.format(Locale.US, "Image %dx%d %s", Integer.valueOf(this.width), Integer.valueOf(this.height), this.url.toString());
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        int headerStart = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeInt(parcel, 1, this.versionCode);
        // Writes through the getters, storing the uri as a nested Parcelable under id 2.
        SafeParcelWriter.writeParcelable(parcel, 2, getUrl(), i, false);
        SafeParcelWriter.writeInt(parcel, 3, getWidth());
        SafeParcelWriter.writeInt(parcel, 4, getHeight());
        SafeParcelWriter.finishObjectHeader(parcel, headerStart);
    }
}
