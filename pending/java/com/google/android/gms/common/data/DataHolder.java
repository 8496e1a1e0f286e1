/*
 * Holds tabular data as column names plus a series of CursorWindow chunks, together with a status
 * code and a metadata Bundle. OO0OOO builds a Bundle that maps column names to indexes, the
 * starting row of each window and the total row count. close() closes all windows once. finalize
 * closes a holder that is still open and logs a leak. writeToParcel writes the fields through
 * SafeParcelWriter and closes the holder afterwards when flag bit 1 is set.
 */
package com.google.android.gms.common.data;

import android.database.CursorWindow;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.google.android.gms.common.annotation.KeepName;
import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;

import com.google.android.gms.common.internal.Preconditions;

import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

import java.io.Closeable;
import java.util.ArrayList;
import java.util.HashMap;

@KeepName
public final class DataHolder extends AbstractSafeParcelable implements Closeable {
    public static final Parcelable.Creator<DataHolder> CREATOR = new O0_2();
    private static final DataHolder.O_2 OOOOO0 = new OO_2(new String[0], null);
    private final int O0;
    private final String[] OO0;
    private final CursorWindow[] OOO0;
    private final int OO0O;
    private final Bundle O0OO;
    private Bundle O0O;
    /**
     * Total row count across all windows, computed by OO0OOO.
     */
    private int OOO0O;
    /**
     * Global index of each window's first row, filled by OO0OOO.
     */
    private int[] OOOO0;
    private boolean OO0OO;
    private boolean O0OOO;

    DataHolder(int versionCode, String[] columnNames, CursorWindow[] windows, int statusCode, Bundle metadata) {
        OO0OO = false;
        // Leak reporting in finalize is on by default.
        O0OOO = true;
        O0 = versionCode;
        OO0 = columnNames;
        OOO0 = windows;
        OO0O = statusCode;
        O0OO = metadata;
    }

    // Maps column names to their indexes and records the first row index of each window.
    public final void OO0OOO() {
        O0O = new Bundle();

        // Both loops end through their bounds checks. Each column name maps to its position, so a
        // duplicate name keeps its last index.
        for( int i = 0; true; ++i ) {
            if( i >= OO0.length ) {
                OOOO0 = new int[OOO0.length];
                int startIndex = 0;

                for( int j = 0; true; ++j ) {
                    if( j >= OOO0.length ) {
                        OOO0O = startIndex;
                        return;
                    }
                    OOOO0[j] = startIndex;
                    // Adds only the rows not already counted. Windows starting at 0 with 10 rows
                    // and at 10 with 5 rows give starts 0 and 10 and a total of 15. A second
                    // window starting at 8 with 7 rows overlaps by 2: 10 + 7 - (10 - 8) = 15.
                    startIndex += OOO0[j].getNumRows() - (startIndex - OOO0[j].getStartPosition());
                }
            }

            O0O.putInt(OO0[i], i);
        }
    }

    public final int OOO0OO() {
        return OO0O;
    }

    public final Bundle OOOO0O() {
        return O0OO;
    }

    @Override
    public final void close() {
        synchronized( this ) {
            // The flag makes repeated calls skip the windows; the lock on this is shared with
            // isClosed.
            if( !OO0OO ) {
                OO0OO = true;

                for( int i = 0; i < OOO0.length; ++i ) {
                    OOO0[i].close();
                }
            }
        }
    }

    @Override
    protected final void finalize() throws Throwable {
        try {
            // Closes and reports only when leak reporting is on, there is at least one window and
            // the holder is not already closed.
            if( O0OOO && OOO0.length > 0 && !isClosed() ) {
                close();
                String description = this.toString();
                Log.e(
                        "DataBuffer",
                        ( new StringBuilder(description.length() + 178) ).append("Internal data leak within a DataBuffer object detected!  Be sure to explicitly call release() on all DataBuffer extending objects when you are done with them. (internal object: ").append(description).append(")").toString()
                );
            }
        } finally {
            super.finalize();
        }
    }

    public final boolean isClosed() {
        synchronized( this ) {
            return OO0OO;
        }
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        int headerStart = SafeParcelWriter.beginObjectHeader(dest);
        // Field ids 1 to 4 and 1000 for the version make up the parcel layout, and a reader must
        // use the same ids.
        SafeParcelWriter.writeStringArray(dest, 1, OO0, false);
        SafeParcelWriter.writeTypedArray(dest, 2, OOO0, flags, false);
        SafeParcelWriter.writeInt(dest, 3, OOO0OO());
        SafeParcelWriter.writeBundle(dest, 4, OOOO0O(), false);
        SafeParcelWriter.writeInt(dest, 1000, O0);
        SafeParcelWriter.finishObjectHeader(dest, headerStart);
        // Flag bit 1, Parcelable.PARCELABLE_WRITE_RETURN_VALUE, marks a returned object, so the
        // windows are closed once they are written.
        if( ( flags & 1 ) != 0 ) {
            close();
        }

    }

    public static class O_2 {
        private final String[] O;
        private final ArrayList<HashMap<String, Object>> OO;
        private final String O0;
        private final HashMap<Object, Integer> OO0;
        private boolean O0O;
        private String OOO0;

        private O_2(String[] columns, String keyColumn) {
            // checkNotNull throws if the column array is null.
            this.O = Preconditions.checkNotNull(columns);
            this.OO = new ArrayList();
            this.O0 = keyColumn;
            this.OO0 = new HashMap();
            this.O0O = false;
            this.OOO0 = null;
        }

        O_2(String[] columns, String keyColumn, OO_2 builder) {
            this(columns, null);
        }
    }
}
