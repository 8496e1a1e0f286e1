package com.google.android.gms.common.api.internal;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Keep;

import lifecycle.ActivityHolder;
import lifecycle.LifecycleFragmentImpl;

import java.io.FileDescriptor;
import java.io.PrintWriter;

/**
 * Every hook is empty. Subclasses override only the events they need.
 */
public class LifecycleCallback {
    @Keep
    private static LifecycleFragmentImpl getChimeraLifecycleFragmentImpl(ActivityHolder activity) {
        throw new IllegalStateException("Method not available in SDK.");
    }

    // Called when the host fragment dumps its state.
    public void O(String prefix, FileDescriptor fd, PrintWriter writer, String[] args) {
    }

    // Called from the host fragment's onCreate with this callback's saved state.
    public void O0(Bundle savedInstanceState) {
    }

    // Called from the host fragment's onResume.
    public void O0O() {
    }

    // Called from the host fragment's onStop.
    public void O0OO() {
    }

    // Called from the host fragment's onActivityResult.
    public void OO(int requestCode, int resultCode, Intent data) {
    }

    // Called from the host fragment's onDestroy.
    public void OO0() {
    }

    // Called from the host fragment's onStart.
    public void OO0O() {
    }

    // Called from the host fragment's onSaveInstanceState to fill this callback's state.
    public void OOO0(Bundle outState) {
    }
}
