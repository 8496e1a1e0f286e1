/*
 * Relays each lifecycle event of a framework Fragment to every LifecycleCallback stored under a
 * string key in O0, in the map's iteration order. OO0 records the last stage reached: 1 after
 * onCreate, 2 after onStart, 3 after onResume, 4 after onStop and 5 after onDestroy. Saved state
 * is kept per callback. onSaveInstanceState writes each callback's Bundle under its key, and
 * onCreate passes each callback the Bundle stored under the same key.
 */
package com.google.android.gms.common.api.internal;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;

import collection.MapImpl;
import lifecycle.LifecycleFragmentImpl;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.WeakHashMap;

public final class zza extends Fragment implements LifecycleFragmentImpl {
    /**
     * Callbacks by key; each key also names that callback's Bundle in the saved state.
     */
    private Map<String, LifecycleCallback> O0 = new MapImpl<>();
    /**
     * Lifecycle stage, which is 0 until onCreate runs.
     */
    private int OO0 = 0;
    /**
     * The Bundle passed to onCreate, which is null on a fresh start.
     */
    private Bundle O0O;
    /**
     * Activities are weak keys, so they can be collected, and the values are weak references, so
     * this map keeps no fragment alive.
     */
    private static WeakHashMap<Activity, WeakReference<zza>> OOO0 = new WeakHashMap();

    @Override
    public final void dump(String prefix, FileDescriptor fd, PrintWriter writer, String[] args) {
        super.dump(prefix, fd, writer, args);
        Iterator iterator = O0.values().iterator();

        while(iterator.hasNext()) {
            LifecycleCallback callback = (LifecycleCallback)iterator.next();
            callback.O(prefix, fd, writer, args);
        }

    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Iterator iterator = O0.values().iterator();

        while(iterator.hasNext()) {
            LifecycleCallback callback = (LifecycleCallback)iterator.next();
            callback.OO(requestCode, resultCode, data);
        }

    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        OO0 = 1;
        O0O = savedInstanceState;

        LifecycleCallback callback;
        Bundle savedState;
        // The loop's update part calls O0 after each body, so every callback gets its own Bundle,
        // or null when there is no saved state or no entry under its key.
        for(Iterator iterator = O0.entrySet().iterator(); iterator.hasNext(); callback.O0(savedState)) {
            Entry<String, LifecycleCallback> entry = (Entry)iterator.next();
            callback = (LifecycleCallback)entry.getValue();
            if (savedInstanceState != null) {
                savedState = savedInstanceState.getBundle((String)entry.getKey());
            } else {
                savedState = null;
            }
        }

    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        OO0 = 5;
        Iterator iterator = O0.values().iterator();

        while(iterator.hasNext()) {
            LifecycleCallback callback = (LifecycleCallback)iterator.next();
            callback.OO0();
        }

    }

    @Override
    public final void onResume() {
        super.onResume();
        OO0 = 3;
        Iterator iterator = O0.values().iterator();

        while(iterator.hasNext()) {
            LifecycleCallback callback = (LifecycleCallback)iterator.next();
            callback.O0O();
        }

    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Each callback fills a new Bundle stored under its key, so a callback that writes nothing
        // still has an empty Bundle saved.
        if (outState != null) {
            Iterator iterator = O0.entrySet().iterator();

            while(iterator.hasNext()) {
                Entry<String, LifecycleCallback> entry = (Entry)iterator.next();
                Bundle bundle = new Bundle();
                ((LifecycleCallback)entry.getValue()).OOO0(bundle);
                outState.putBundle((String)entry.getKey(), bundle);
            }

        }
    }

    @Override
    public final void onStart() {
        super.onStart();
        OO0 = 2;
        Iterator iterator = O0.values().iterator();

        while(iterator.hasNext()) {
            LifecycleCallback callback = (LifecycleCallback)iterator.next();
            callback.OO0O();
        }

    }

    @Override
    public final void onStop() {
        super.onStop();
        OO0 = 4;
        Iterator iterator = O0.values().iterator();

        while(iterator.hasNext()) {
            LifecycleCallback callback = (LifecycleCallback)iterator.next();
            callback.O0OO();
        }

    }
}
