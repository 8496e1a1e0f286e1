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
	private final DelegateHelper O0 = new DelegateHelper(this);

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// The class loader is set before the framework reads the bundle, so parcelables in it
		// resolve against this class's loader.
		if (savedInstanceState != null) {
			savedInstanceState.setClassLoader(StreetViewPanoramaFragment.class.getClassLoader());
		}

		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The delegate is only built once both an activity and a listener are known. Attaching
		// supplies the activity.
		this.O0.OO0OOOO(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.O0.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return this.O0.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onDestroy() {
		this.O0.onDestroy();
		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		this.O0.onDestroyView();
		super.onDestroyView();
	}

	@SuppressLint("NewApi")
	@Override
	public void onInflate(Activity activity, AttributeSet attributeSet, Bundle savedInstanceState) {
		// allow disk and network access while inflating, then restore the previous policy
		final StrictMode.ThreadPolicy oldPolicy = android.os.StrictMode.getThreadPolicy();
		final StrictMode.ThreadPolicy.Builder builder = new StrictMode.ThreadPolicy.Builder(oldPolicy);
		StrictMode.setThreadPolicy(builder.permitAll().build());

		try {
			super.onInflate(activity, attributeSet, savedInstanceState);
			// onInflate can run before onAttach for fragments declared in layout XML, so the
			// activity is recorded here as well. The helper's guard stops a second delegate from
			// being created.
			this.O0.OO0OOOO(activity);
			Bundle inflateBundle = new Bundle();
			this.O0.onInflate(activity, inflateBundle, savedInstanceState);
		} finally {
			// Runs even if inflation throws, so the relaxed policy never outlives this call.
			StrictMode.setThreadPolicy(oldPolicy);
		}
	}

	@Override
	public void onLowMemory() {
		O0.onLowMemory();
		super.onLowMemory();
	}

	@Override
	public void onPause() {
		// Teardown callbacks reach the helper before super. Setup callbacks reach it after super.
		this.O0.onPause();
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		O0.onResume();
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			savedInstanceState.setClassLoader(StreetViewPanoramaFragment.class.getClassLoader());
		}

		super.onSaveInstanceState(savedInstanceState);
		this.O0.onSaveInstanceState(savedInstanceState);
	}

	@Override
	public void onStart() {
		super.onStart();
		O0.onStart();
	}

	@Override
	public void onStop() {
		this.O0.onStop();
		super.onStop();
	}

	@Override
	public void setArguments(Bundle args) {
		super.setArguments(args);
	}

	/**
	 * Adapter over the remote delegate. Every RemoteException is rethrown as the unchecked
	 * RuntimeRemoteException.
	 */
	static final class DelegateAdapter implements com.google.android.gms.dynamic.LifecycleDelegate {
		private final app.maps.remote.StreetViewPanoramaFragmentDelegate OO;
		private final Fragment O;

		public DelegateAdapter(Fragment fragment, app.maps.remote.StreetViewPanoramaFragmentDelegate delegate) {
			this.OO = Preconditions.checkNotNull(delegate);
			this.O = Preconditions.checkNotNull(fragment);
		}

		@Override
		public final void onResume() {
			try {
				this.OO.resume();
			} catch (RemoteException e) {
				throw new RuntimeRemoteException(e);
			}
		}

		@Override
		public final void onSaveInstanceState(Bundle outState) {
			try {
				// outState itself never reaches the delegate. A separate Bundle does, with
				// O0OOOO_2.OO run on it before and after the call.
				Bundle temp = new Bundle();
				BundleUtil.copyBundle(outState, temp);
				this.OO.saveInstanceState(temp);
				BundleUtil.copyBundle(temp, outState);
			} catch (RemoteException e) {
				throw new RuntimeRemoteException(e);
			}
		}

		@Override
		public final void onDestroyView() {
			try {
				this.OO.release();
			} catch (RemoteException e) {
				throw new RuntimeRemoteException(e);
			}
		}

		public final void O0OO(OnStreetViewPanoramaReadyCallback callback) {
			try {
				OO.getStreetViewPanoramaAsync(new StreetViewPanoramaFragmentReadyCallback(this, callback));
			} catch (RemoteException e) {
				throw new RuntimeRemoteException(e);
			}
		}

		@Override
		public final void onDestroy() {
			try {
				this.OO.destroy();
			} catch (RemoteException e) {
				throw new RuntimeRemoteException(e);
			}
		}

		@Override
		public final void onCreate(Bundle savedInstanceState) {
			try {
				Bundle altBundle = new Bundle();
				BundleUtil.copyBundle(savedInstanceState, altBundle);
				// Options stored in the fragment arguments under "StreetViewPanoramaOptions" are
				// added to the delegate's bundle. Missing arguments or a missing key add nothing.
				Bundle optionsBundle = this.O.getArguments();
				if (optionsBundle != null && optionsBundle.containsKey("StreetViewPanoramaOptions")) {
					BundleUtil.putParcelable(altBundle, "StreetViewPanoramaOptions", optionsBundle.getParcelable("StreetViewPanoramaOptions"));
				}

				this.OO.create(altBundle);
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
				com.google.android.gms.dynamic.IObjectWrapper view = this.OO.createView(com.google.android.gms.dynamic.ObjectWrapper.wrap(inflater), com.google.android.gms.dynamic.ObjectWrapper.wrap(container), altBundle);
				BundleUtil.copyBundle(altBundle, savedInstanceState);
				// The unwrapped result is cast to View. Any other type throws ClassCastException.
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
				// statusBundle is not forwarded; null is passed in its place.
				this.OO.inflate(com.google.android.gms.dynamic.ObjectWrapper.wrap(activity), null, altBundle);
				BundleUtil.copyBundle(altBundle, savedInstanceState);
			} catch (RemoteException e) {
				throw new RuntimeRemoteException(e);
			}
		}

		@Override
		public final void onLowMemory() {
			try {
				this.OO.onLowMemory();
			} catch (RemoteException e) {
				throw new RuntimeRemoteException(e);
			}
		}

		@Override
		public final void onPause() {
			try {
				this.OO.onPause();
			} catch (RemoteException e) {
				throw new RuntimeRemoteException(e);
			}
		}

		@Override
		public final void onStart() {
			try {
				this.OO.onStart();
			} catch (RemoteException e) {
				throw new RuntimeRemoteException(e);
			}
		}

		@Override
		public final void onStop() {
			try {
				this.OO.onStop();
			} catch (RemoteException e) {
				throw new RuntimeRemoteException(e);
			}
		}
	}

	/**
	 * Holds the fragment, its activity, the listener and the callbacks queued before the delegate
	 * exists.
	 */
	static final class DelegateHelper extends com.google.android.gms.dynamic.DeferredLifecycleHelper<DelegateAdapter> {
		private final Fragment O0O;
		private Activity OO0O;
		private com.google.android.gms.dynamic.OnDelegateCreatedListener<DelegateAdapter> OOO0;
		private final List<OnStreetViewPanoramaReadyCallback> O0OO = new ArrayList<>();

		DelegateHelper(Fragment fragment) {
			this.O0O = fragment;
		}

		private final void OO0OOOO(Activity activity) {
			this.OO0O = activity;
			this.OOOOOOO0();
		}

		// creates the remote delegate once both the activity and the listener are known
		private final void OOOOOOO0() {
			// Requires an activity, a listener and no existing delegate. This makes repeated calls
			// from onAttach and onInflate harmless.
			if (this.OO0O != null && this.OOO0 != null && this.getDelegate() == null) {
				try {
					MapsInitializer.initialize(this.OO0O);
					app.maps.remote.StreetViewPanoramaFragmentDelegate remoteDelegate = MapsRemoteFactory.getInstance(this.OO0O).newStreetViewPanoramaFragmentDelegate(com.google.android.gms.dynamic.ObjectWrapper.wrap(this.OO0O));
					// The replay loop below relies on OO() returning this new delegate once the
					// listener has it.
					this.OOO0.onDelegateCreated(new DelegateAdapter(this.O0O, remoteDelegate));
					Iterator iterator = this.O0OO.iterator();

					while (iterator.hasNext()) {
						OnStreetViewPanoramaReadyCallback callback = (OnStreetViewPanoramaReadyCallback) iterator.next();
						this.getDelegate().O0OO(callback);
					}

					// Cleared so a callback is never delivered twice.
					this.O0OO.clear();
				} catch (RemoteException e) {
					throw new RuntimeRemoteException(e);
				} catch (GooglePlayServicesNotAvailableException ignored) {
				}

			}
		}

		@Override
		protected final void createDelegate(com.google.android.gms.dynamic.OnDelegateCreatedListener<DelegateAdapter> listener) {
			this.OOO0 = listener;
			this.OOOOOOO0();
		}
	}
}
