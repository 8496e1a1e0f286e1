/*
 * A generic subclass of O0_2 whose constructor passes nulls and 0 to the superclass. Its three
 * overridden hooks throw a NullPointerException through throw null, O0OOOOOOOOO returns null, and
 * OO0O defers to the superclass.
 */
package com.google.android.gms.common.internal;

import android.os.IBinder;
import android.os.IInterface;

public class O0OO_2<T extends IInterface> extends O0_2<T> {
    protected O0OO_2() {
        super(null, null, 0, null, null, null);
    }

    @Override
    protected T O0OOO(IBinder iBinder) {
        throw null;
    }

    @Override
    protected String O0OOOOO() {
        throw null;
    }

    @Override
    protected String OO0OOOO() {
        throw null;
    }

    @Override
    protected void OO0OOOOO(int i, T t) {
        throw null;
    }

    public com.google.android.gms.common.api.O_2.O0OO_2<T> O0OOOOOOOOO() {
        return null;
    }

    @Override
    public int OO0O() {
        return super.OO0O();
    }
}
