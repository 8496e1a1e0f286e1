/*
 * Subclass of DataHolder.O_2 that can reach the builder's package-private constructor.
 */
package com.google.android.gms.common.data;

final class OO_2 extends DataHolder.O_2 {
    OO_2(String[] columns, String keyColumn) {
        super(columns, null, null);
    }
}
