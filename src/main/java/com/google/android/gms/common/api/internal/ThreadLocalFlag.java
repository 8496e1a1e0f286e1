/*
 * Per-thread Boolean flag whose value starts as false on every thread.
 */
package com.google.android.gms.common.api.internal;

final class ThreadLocalFlag extends ThreadLocal<Boolean> {
    @Override
    protected final Boolean initialValue() {
        return Boolean.FALSE;
    }
}
