/*
 * Subclasses implement showDrawable. The two final helpers turn either the stored resource id or a
 * Bitmap into a Drawable and pass it on, differing only in the last flag.
 */
package com.google.android.gms.common.images;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.google.android.gms.internal.base.zak;

import com.google.android.gms.common.internal.Preconditions;

public abstract class ImageTarget {
    protected int drawableResId;

    protected abstract void showDrawable(Drawable drawable, boolean z, boolean z2, boolean z3);

    // Shows the drawable of the stored resource id, or none when the id is 0.
    final void showResourceDrawable(Context context, zak extra, boolean z) {
        int i = this.drawableResId;
        showDrawable(i != 0 ? context.getResources().getDrawable(i) : null, z, false, false);
    }

    final void showBitmap(Context context, Bitmap bitmap, boolean z) {
        // A null bitmap fails here, before any drawable is created.
        Preconditions.checkNotNull(bitmap);
        // Only this bitmap path passes true as the fourth argument; the resource path passes
        // false.
        showDrawable(new BitmapDrawable(context.getResources(), bitmap), z, false, true);
    }
}
