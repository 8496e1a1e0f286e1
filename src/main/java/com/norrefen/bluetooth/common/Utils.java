package com.norrefen.bluetooth.common;

import android.content.Context;

import app.util2.BleSender;
import app.util2.FrameCodec;

/**
 * Staff check of the older screens. A user counts as staff when the account is in soft mode, the
 * same answer BleSender.querySoftMode gives the newer screens.
 */
public class Utils {

    public interface OnStaffObservableListener {
        void callOnNext(boolean isStaff);
    }

    /**
     * Reads the answer off the main thread and hands it to the listener on the main thread.
     */
    public static void isStaffX(Context context, final OnStaffObservableListener listener) {
        BleSender.querySoftMode(new FrameCodec.ResultCallback2() {
            @Override
            public void onResult(boolean success) {
                listener.callOnNext(success);
            }
        });
    }

    public static boolean isStaff(Context context) {
        return BleSender.isSoftMode();
    }
}
