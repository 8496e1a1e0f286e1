/*
 * Callback that BasePendingResult.OO() runs once, when its result is consumed.
 */
package com.google.android.gms.common.api.internal;

interface O_2 {
    void O(BasePendingResult<?> pendingResult);
}
