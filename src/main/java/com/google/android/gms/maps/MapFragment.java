/*
 * Hosts a map inside a platform Fragment by forwarding each lifecycle callback through
 * DelegateHelper to a DelegateAdapter, which relays it to a remote MapFragmentDelegate obtained
 * from MapsRemoteFactory. The remote delegate is built only once both the activity, from onInflate
 * or onAttach, and the helper's creation listener are known. Bundles bound for the remote side are
 * copied into fresh Bundles and copied back afterwards. Map options travel under the "MapOptions"
 * key from either XML attributes or fragment arguments, and every RemoteException is rethrown as
 * the unchecked RuntimeRemoteException.
 */
package com.google.android.gms.maps;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.os.RemoteException;
import android.os.StrictMode;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.maps.model.RuntimeRemoteException;

import com.google.android.gms.common.internal.Preconditions;

import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.dynamic.DeferredLifecycleHelper;
import com.google.android.gms.dynamic.LifecycleDelegate;
import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.dynamic.OnDelegateCreatedListener;

import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;

import java.util.ArrayList;
import java.util.List;

import app.maps.remote.BundleUtil;
import app.maps.remote.MapsRemoteFactory;

@TargetApi(11)
public class MapFragment extends Fragment {
    /**
     * One helper per fragment, created with the instance so every lifecycle callback below can
     * forward to it; it keeps this fragment so the adapter can read its arguments.
     */
    private final DelegateHelper delegateHelper = new DelegateHelper(this);

    /**
     * Builds DelegateAdapter lazily; the activity and the creation listener can arrive in either
     * order, since both paths call createDelegateIfReady.
     */
    static final class DelegateHelper extends DeferredLifecycleHelper<DelegateAdapter> {
        /**
         * Set on every setActivity call; together with onDelegateCreatedListener it decides when
         * creation can happen.
         */
        private Activity activity;
        /**
         * Supplied through createDelegate and null until then, which holds back creation.
         */
        private OnDelegateCreatedListener<DelegateAdapter> onDelegateCreatedListener;
        private final Fragment fragment;
        /**
         * Map-ready callbacks waiting for a delegate; they are forwarded once the delegate is
         * built.
         */
        private final List<OnMapReadyCallback> pendingCallbacks = new ArrayList<>();

        DelegateHelper(Fragment fragment) {
            this.fragment = fragment;
        }

        /**
         * Called from both onInflate and onAttach; the delegate null check in createDelegateIfReady
         * keeps a second call from building another delegate.
         */
        private final void setActivity(Activity activity) {
            this.activity = activity;
            createDelegateIfReady();
        }

        // Builds the remote delegate once both the activity and the creation listener are known.
        private final void createDelegateIfReady() {
            // Example: onInflate sets the activity before any listener exists, so nothing happens;
            // when createDelegate arrives, both are set and the delegate is built; the later
            // onAttach call sees getDelegate() non-null and skips. If an earlier attempt made no
            // delegate, getDelegate() is still null, so the next call tries again.
            if (this.activity != null && this.onDelegateCreatedListener != null && getDelegate() == null) {
                try {
                    // Initialization runs before the factory is asked for a delegate; a
                    // GooglePlayServicesNotAvailableException from either call lands in the catch
                    // below and leaves no delegate.
                    MapsInitializer.initialize(this.activity);
                    app.maps.remote.MapFragmentDelegate remoteDelegate =
                            MapsRemoteFactory.getInstance(activity).newMapFragmentDelegate(
                                    ObjectWrapper.wrap(this.activity));
                    // A null remote delegate means the listener is never called, so getDelegate()
                    // stays null and the pending callbacks stay queued for a later attempt.
                    if (remoteDelegate != null) {
                        this.onDelegateCreatedListener.onDelegateCreated(new DelegateAdapter(this.fragment, remoteDelegate));

                        // getDelegate() is read straight after the listener call, so this loop
                        // relies on the listener having stored the new adapter.
                        for (OnMapReadyCallback callback : this.pendingCallbacks) {
                            getDelegate().getMapAsync(callback);
                        }
                        // Clearing keeps the list from holding callbacks already handed to the
                        // delegate.
                        this.pendingCallbacks.clear();
                    }
                } catch (RemoteException e) {
                    // Every remote call here and in DelegateAdapter turns the checked
                    // RemoteException into an unchecked RuntimeRemoteException.
                    throw new RuntimeRemoteException(e);
                } catch (GooglePlayServicesNotAvailableException e) {
                    // Without Play services no map delegate is created.
                }
            }
        }

        @Override
        protected final void createDelegate(OnDelegateCreatedListener<DelegateAdapter> onDelegateCreatedListener) {
            this.onDelegateCreatedListener = onDelegateCreatedListener;
            createDelegateIfReady();
        }
    }

    /**
     * Relays each LifecycleDelegate call to the remote MapFragmentDelegate one to one, wrapping
     * objects with ObjectWrapper and copying Bundles across.
     */
    static final class DelegateAdapter implements LifecycleDelegate {
        private final app.maps.remote.MapFragmentDelegate remoteDelegate;
        private final Fragment fragment;

        public DelegateAdapter(Fragment fragment, app.maps.remote.MapFragmentDelegate mapDelegate) {
            // Both references are checked at construction, so no method below tests them for null.
            this.remoteDelegate = Preconditions.checkNotNull(mapDelegate);
            this.fragment = Preconditions.checkNotNull(fragment);
        }

        @Override
        public final void onResume() {
            try {
                this.remoteDelegate.resume();
            } catch (RemoteException e) {
                throw new RuntimeRemoteException(e);
            }
        }

        @Override
        public final void onSaveInstanceState(Bundle outState) {
            try {
                // The remote side works on a fresh Bundle: outState is copied in, the remote
                // writes its state there, and the result is copied back into outState.
                Bundle localBundle1 = new Bundle();
                BundleUtil.copyBundle(outState, localBundle1);
                this.remoteDelegate.saveInstanceState(localBundle1);
                BundleUtil.copyBundle(localBundle1, outState);
            } catch (RemoteException e) {
                throw new RuntimeRemoteException(e);
            }
        }

        @Override
        public final void onDestroyView() {
            try {
                this.remoteDelegate.release();
            } catch (RemoteException e) {
                throw new RuntimeRemoteException(e);
            }
        }

        public final void getMapAsync(OnMapReadyCallback callback) {
            try {
                // The caller's callback is wrapped in MapFragmentReadyCallback, which turns the
                // GoogleMapDelegate the remote side reports into a GoogleMap.
                this.remoteDelegate.getMapAsync(new MapFragmentReadyCallback(this, callback));
            } catch (RemoteException e) {
                throw new RuntimeRemoteException(e);
            }
        }

        @Override
        public final void onDestroy() {
            try {
                this.remoteDelegate.destroy();
            } catch (RemoteException e) {
                throw new RuntimeRemoteException(e);
            }
        }

        @Override
        public final void onCreate(Bundle savedInstanceState) {
            try {
                Bundle localBundle1 = new Bundle();
                BundleUtil.copyBundle(savedInstanceState, localBundle1);
                // Options passed with setArguments under "MapOptions" are added to the copied
                // saved state, so the remote create sees both in one Bundle.
                Bundle localBundle2 = this.fragment.getArguments();
                if ((localBundle2 != null) && (localBundle2.containsKey("MapOptions"))) {
                    BundleUtil.putParcelable(
                            localBundle1, "MapOptions", localBundle2.getParcelable("MapOptions"));
                }
                this.remoteDelegate.create(localBundle1);
                BundleUtil.copyBundle(localBundle1, savedInstanceState);
            } catch (RemoteException e) {
                throw new RuntimeRemoteException(e);
            }
        }

        @Override
        public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            try {
                Bundle localBundle = new Bundle();
                BundleUtil.copyBundle(savedInstanceState, localBundle);
                // Inflater and container are sent as ObjectWrappers; the remote returns the view
                // wrapped the same way, and it is unwrapped and cast to View below.
                IObjectWrapper localIObjectWrapper = this.remoteDelegate.createView(
                        ObjectWrapper.wrap(inflater), ObjectWrapper.wrap(container), localBundle);
                BundleUtil.copyBundle(localBundle, savedInstanceState);
                return (View) ObjectWrapper.unwrap(localIObjectWrapper);
            } catch (RemoteException e) {
                throw new RuntimeRemoteException(e);
            }
        }

        @Override
        public final void onInflate(Activity activity, Bundle attrs, Bundle savedInstanceState) {
            // attrs here is the Bundle built in MapFragment.onInflate, not raw XML attributes;
            // options is null if the key is absent.
            GoogleMapOptions options = (GoogleMapOptions) attrs.getParcelable("MapOptions");
            try {
                Bundle localBundle = new Bundle();
                BundleUtil.copyBundle(savedInstanceState, localBundle);
                this.remoteDelegate.inflate(ObjectWrapper.wrap(activity), options, localBundle);
                BundleUtil.copyBundle(localBundle, savedInstanceState);
            } catch (RemoteException e) {
                throw new RuntimeRemoteException(e);
            }
        }

        @Override
        public final void onLowMemory() {
            try {
                this.remoteDelegate.onLowMemory();
            } catch (RemoteException e) {
                throw new RuntimeRemoteException(e);
            }
        }

        @Override
        public final void onPause() {
            try {
                this.remoteDelegate.onPause();
            } catch (RemoteException e) {
                throw new RuntimeRemoteException(e);
            }
        }

        @Override
        public final void onStart() {
            try {
                this.remoteDelegate.onStart();
            } catch (RemoteException e) {
                throw new RuntimeRemoteException(e);
            }
        }

        @Override
        public final void onStop() {
            try {
                this.remoteDelegate.onStop();
            } catch (RemoteException e) {
                throw new RuntimeRemoteException(e);
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Setting this class loader lets the Bundle unmarshal maps Parcelables, such as
        // GoogleMapOptions, held in the saved state.
        if (savedInstanceState != null) {
            savedInstanceState.setClassLoader(MapFragment.class.getClassLoader());
        }
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Second route for the activity; if onInflate already led to a delegate, this call finds
        // it and builds nothing new.
        this.delegateHelper.setActivity(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.delegateHelper.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = this.delegateHelper.onCreateView(inflater, container, savedInstanceState);
        // A clickable root consumes touch events, so touches on the map do not fall through to
        // views behind the fragment.
        view.setClickable(true);
        return view;
    }

    @Override
    public void onDestroy() {
        // onPause, onStop, onDestroyView and onDestroy forward to the helper before super, while
        // onStart and onResume call super first, so the map delegate is active only within the
        // fragment's own active span.
        this.delegateHelper.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        this.delegateHelper.onDestroyView();
        super.onDestroyView();
    }

    @SuppressLint({"NewApi"})
    @Override
    public void onInflate(Activity activity, AttributeSet attrs, Bundle savedInstanceState) {
        // Relaxes StrictMode for this thread while setActivity may initialize maps and build the
        // remote delegate during inflation; the finally block restores the caller's policy even if
        // inflation throws.
        StrictMode.ThreadPolicy oldPolicy = StrictMode.getThreadPolicy();
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder(oldPolicy).permitAll().build());
        try {
            super.onInflate(activity, attrs, savedInstanceState);
            // The activity is set before onInflate is forwarded, so the delegate can already exist
            // when the helper receives the inflate call.
            this.delegateHelper.setActivity(activity);
            // XML attributes travel as GoogleMapOptions under "MapOptions", the key
            // DelegateAdapter.onInflate reads.
            GoogleMapOptions options = GoogleMapOptions.createFromAttributes(activity, attrs);
            Bundle attrsBundle = new Bundle();
            attrsBundle.putParcelable("MapOptions", options);
            this.delegateHelper.onInflate(activity, attrsBundle, savedInstanceState);
        } finally {
            StrictMode.setThreadPolicy(oldPolicy);
        }
    }

    @Override
    public void onLowMemory() {
        this.delegateHelper.onLowMemory();
        super.onLowMemory();
    }

    @Override
    public void onPause() {
        this.delegateHelper.onPause();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        this.delegateHelper.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The class loader is set before super and the helper write into outState, for the same
        // Parcelable reason as in onActivityCreated.
        if (outState != null) {
            outState.setClassLoader(MapFragment.class.getClassLoader());
        }
        super.onSaveInstanceState(outState);
        this.delegateHelper.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();
        this.delegateHelper.onStart();
    }

    @Override
    public void onStop() {
        this.delegateHelper.onStop();
        super.onStop();
    }

    @Override
    public void setArguments(Bundle args) {
        // Only forwards to super; DelegateAdapter.onCreate later reads "MapOptions" from these
        // arguments.
        super.setArguments(args);
    }
}
