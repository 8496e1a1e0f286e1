/*
 * An abstract safe-parcel base, also a ReflectedParcelable, with a static lock object and a
 * shouldDowngrade flag that starts false.
 */
package com.google.android.gms.common.internal;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;

public abstract class DowngradeableSafeParcel extends AbstractSafeParcelable implements ReflectedParcelable {
    private static final Object lock = new Object();
    private boolean shouldDowngrade = false;
}
