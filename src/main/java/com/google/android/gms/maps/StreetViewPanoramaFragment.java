/*
 * Hosts a Street View panorama in a platform Fragment by forwarding each lifecycle callback to
 * DelegateHelper, a DeferredLifecycleHelper. The helper needs both the Activity (from onAttach or
 * onInflate) and the listener passed to createDelegate. Once it has them, it creates a remote
 * StreetViewPanoramaFragmentDelegate through MapsRemoteFactory and wraps it in DelegateAdapter.
 * The adapter turns each lifecycle call into a remote call, moves saved state through copied
 * Bundles and rethrows RemoteException as RuntimeRemoteException. onAttach, onCreate, onStart,
 * onResume and onSaveInstanceState call super before the helper; onPause, onStop, onLowMemory,
 * onDestroyView and onDestroy call the helper first.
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

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.maps.remote.BundleUtil;
import app.maps.remote.MapsRemoteFactory;

@TargetApi(11)
public class StreetViewPanoramaFragment extends Fragment {
	private final DelegateHelper delegateHelper = new DelegateHelper(this);

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			// Parcelable values in the saved Bundle are then unmarshalled with this class's loader
			// rather than the Bundle's default one.
			savedInstanceState.setClassLoader(StreetViewPanoramaFragment.class.getClassLoader());
		}

		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Supplying the activity may be what triggers creation of the remote delegate, if
		// createDelegate has already handed over its listener.
		this.delegateHelper.setActivity(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.delegateHelper.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return this.delegateHelper.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onDestroy() {
		this.delegateHelper.onDestroy();
		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		this.delegateHelper.onDestroyView();
		super.onDestroyView();
	}

	@SuppressLint("NewApi")
	@Override
	public void onInflate(Activity activity, AttributeSet attributeSet, Bundle savedInstanceState) {
		// allow disk and network access while inflating, then restore the previous policy
		final StrictMode.ThreadPolicy oldPolicy = android.os.StrictMode.getThreadPolicy();
		// The builder starts from the current policy, so permitAll only widens it for the duration
		// of the try block.
		final StrictMode.ThreadPolicy.Builder builder = new StrictMode.ThreadPolicy.Builder(oldPolicy);
		StrictMode.setThreadPolicy(builder.permitAll().build());

		try {
			super.onInflate(activity, attributeSet, savedInstanceState);
			this.delegateHelper.setActivity(activity);
			// An empty Bundle fills the statusBundle slot; DelegateAdapter.onInflate never reads
			// it.
			Bundle inflateBundle = new Bundle();
			this.delegateHelper.onInflate(activity, inflateBundle, savedInstanceState);
		} finally {
			// The policy is restored here even if inflation throws.
			StrictMode.setThreadPolicy(oldPolicy);
		}
	}

	@Override
	public void onLowMemory() {
		delegateHelper.onLowMemory();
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
		delegateHelper.onResume();
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			savedInstanceState.setClassLoader(StreetViewPanoramaFragment.class.getClassLoader());
		}

		super.onSaveInstanceState(savedInstanceState);
		// The helper writes delegate state after super has stored the fragment's own state in the
		// same Bundle.
		this.delegateHelper.onSaveInstanceState(savedInstanceState);
	}

	@Override
	public void onStart() {
		super.onStart();
		delegateHelper.onStart();
	}

	@Override
	public void onStop() {
		this.delegateHelper.onStop();
		super.onStop();
	}

	@Override
	public void setArguments(Bundle args) {
		super.setArguments(args);
	}

	/**
	 * Bridges LifecycleDelegate calls to the remote fragment delegate. Every RemoteException is
	 * rethrown as the unchecked RuntimeRemoteException, so callers handle no checked exceptions.
	 */
	static final class DelegateAdapter implements com.google.android.gms.dynamic.LifecycleDelegate {
		private final app.maps.remote.StreetViewPanoramaFragmentDelegate remoteDelegate;
		private final Fragment fragment;

		public DelegateAdapter(Fragment fragment, app.maps.remote.StreetViewPanoramaFragmentDelegate delegate) {
			// Both references are required; checkNotNull fails at construction rather than on a
			// later lifecycle call.
			this.remoteDelegate = Preconditions.checkNotNull(delegate);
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
				// outState itself never reaches the delegate. A separate Bundle does, with
				// BundleUtil.copyBundle run on it before and after the call.
				Bundle temp = new Bundle();
				BundleUtil.copyBundle(outState, temp);
				this.remoteDelegate.saveInstanceState(temp);
				BundleUtil.copyBundle(temp, outState);
			} catch (RemoteException e) {
				throw new RuntimeRemoteException(e);
			}
		}

		@Override
		public final void onDestroyView() {
			try {
				// The end of the view lifecycle maps to the remote release call, while onDestroy
				// below maps to destroy.
				this.remoteDelegate.release();
			} catch (RemoteException e) {
				throw new RuntimeRemoteException(e);
			}
		}

		public final void getStreetViewPanoramaAsync(OnStreetViewPanoramaReadyCallback callback) {
			try {
				// The user callback is wrapped in StreetViewPanoramaFragmentReadyCallback together
				// with this adapter before it crosses to the remote side.
				remoteDelegate.getStreetViewPanoramaAsync(new StreetViewPanoramaFragmentReadyCallback(this, callback));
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
				// The remote create sees a copy of the saved state plus any options, and whatever
				// it writes is copied back into savedInstanceState afterwards.
				Bundle altBundle = new Bundle();
				BundleUtil.copyBundle(savedInstanceState, altBundle);
				Bundle optionsBundle = this.fragment.getArguments();
				// Options come from the fragment arguments under the key StreetViewPanoramaOptions
				// and are added only when that key is present. A fragment without arguments
				// therefore starts from saved state alone.
				if (optionsBundle != null && optionsBundle.containsKey("StreetViewPanoramaOptions")) {
					BundleUtil.putParcelable(altBundle, "StreetViewPanoramaOptions", optionsBundle.getParcelable("StreetViewPanoramaOptions"));
				}

				this.remoteDelegate.create(altBundle);
				BundleUtil.copyBundle(altBundle, savedInstanceState);
			} catch (RemoteException e) {
				throw new RuntimeRemoteException(e);
			}
		}

		@Override
		public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			try {
				Bundle altBundle = new Bundle();
				BundleUtil.copyBundle(savedInstanceState, altBundle);
				com.google.android.gms.dynamic.IObjectWrapper view = this.remoteDelegate.createView(com.google.android.gms.dynamic.ObjectWrapper.wrap(inflater), com.google.android.gms.dynamic.ObjectWrapper.wrap(container), altBundle);
				BundleUtil.copyBundle(altBundle, savedInstanceState);
				// The remote side returns the view wrapped in IObjectWrapper; unwrap gives back
				// the View to return to the fragment.
				return (View) com.google.android.gms.dynamic.ObjectWrapper.unwrap(view);
			} catch (RemoteException e) {
				throw new RuntimeRemoteException(e);
			}
		}

		@Override
		public final void onInflate(Activity activity, Bundle statusBundle, Bundle savedInstanceState) {
			try {
				Bundle altBundle = new Bundle();
				BundleUtil.copyBundle(savedInstanceState, altBundle);
				// The remote inflate gets null where attributes would go, so the statusBundle
				// argument is not used here.
				this.remoteDelegate.inflate(com.google.android.gms.dynamic.ObjectWrapper.wrap(activity), null, altBundle);
				BundleUtil.copyBundle(altBundle, savedInstanceState);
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

	/**
	 * Holds the fragment, the attached activity and the creation listener until creation can
	 * happen. getDelegate, inherited from DeferredLifecycleHelper, then yields the created
	 * DelegateAdapter.
	 */
	static final class DelegateHelper extends com.google.android.gms.dynamic.DeferredLifecycleHelper<DelegateAdapter> {
		private final Fragment fragment;
		private Activity activity;
		private com.google.android.gms.dynamic.OnDelegateCreatedListener<DelegateAdapter> onDelegateCreatedListener;
		/**
		 * Callbacks kept here are replayed against the delegate once it exists, and the list is
		 * then cleared.
		 */
		private final List<OnStreetViewPanoramaReadyCallback> pendingCallbacks = new ArrayList<>();

		DelegateHelper(Fragment fragment) {
			this.fragment = fragment;
		}

		private final void setActivity(Activity activity) {
			this.activity = activity;
			this.createDelegateIfReady();
		}

		// creates the remote delegate once both the activity and the listener are known
		private final void createDelegateIfReady() {
			// All three conditions must hold: the activity and listener are known and no delegate
			// exists yet. Once the delegate is set, a later call from setActivity or
			// createDelegate does not create a second one.
			if (this.activity != null && this.onDelegateCreatedListener != null && this.getDelegate() == null) {
				try {
					MapsInitializer.initialize(this.activity);
					app.maps.remote.StreetViewPanoramaFragmentDelegate remoteDelegate = MapsRemoteFactory.getInstance(this.activity).newStreetViewPanoramaFragmentDelegate(com.google.android.gms.dynamic.ObjectWrapper.wrap(this.activity));
					// The replay loop below relies on getDelegate() returning this new delegate once
					// the listener has it.
					this.onDelegateCreatedListener.onDelegateCreated(new DelegateAdapter(this.fragment, remoteDelegate));
					Iterator iterator = this.pendingCallbacks.iterator();

					while (iterator.hasNext()) {
						OnStreetViewPanoramaReadyCallback callback = (OnStreetViewPanoramaReadyCallback) iterator.next();
						this.getDelegate().getStreetViewPanoramaAsync(callback);
					}

					this.pendingCallbacks.clear();
				} catch (RemoteException e) {
					// RemoteException escapes as RuntimeRemoteException.
					// GooglePlayServicesNotAvailableException in the next catch is dropped, which
					// leaves getDelegate null and any pending callbacks still queued.
					throw new RuntimeRemoteException(e);
				} catch (GooglePlayServicesNotAvailableException ignored) {
				}

			}
		}

		@Override
		protected final void createDelegate(com.google.android.gms.dynamic.OnDelegateCreatedListener<DelegateAdapter> listener) {
			// Whichever of createDelegate and setActivity runs last supplies the missing piece and
			// triggers creation.
			this.onDelegateCreatedListener = listener;
			this.createDelegateIfReady();
		}
	}
}
