/*
 * Hosts a Street View panorama inside a FrameLayout. The owner must forward its own lifecycle
 * calls to the public methods here, which pass them to DelegateHelper. The helper's createDelegate
 * builds a remote StreetViewPanoramaViewDelegate from the context and the optional options and
 * wraps it in DelegateAdapter. During onCreate the adapter places the remote view as the only
 * child of this layout. Ready callbacks requested before the delegate exists are queued and
 * replayed afterwards. If no delegate results, onCreate shows the Play services unavailable
 * message instead.
 */
package com.google.android.gms.maps;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.RemoteException;
import android.os.StrictMode;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.maps.model.RuntimeRemoteException;

import com.google.android.gms.common.internal.Preconditions;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.maps.remote.BundleUtil;
import app.maps.remote.StreetViewPanoramaViewDelegate;
import app.maps.remote.MapsRemoteFactory;

public class StreetViewPanoramaView extends FrameLayout {
	/**
	 * zzcd is created in every constructor and is the single route from these public methods to
	 * the remote delegate.
	 */
	private final DelegateHelper zzcd;

	public StreetViewPanoramaView(Context context) {
		super(context);
		// Constructors without a StreetViewPanoramaOptions argument pass null options on to the
		// factory call in createDelegate.
		this.zzcd = new DelegateHelper(this, context, null);
	}

	public StreetViewPanoramaView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.zzcd = new DelegateHelper(this, context, null);
	}

	public StreetViewPanoramaView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.zzcd = new DelegateHelper(this, context, null);
	}

	public StreetViewPanoramaView(Context context, StreetViewPanoramaOptions streetViewPanoramaOptions) {
		super(context);
		this.zzcd = new DelegateHelper(this, context, streetViewPanoramaOptions);
	}

	public void getStreetViewPanoramaAsync(OnStreetViewPanoramaReadyCallback callback) {
		// checkMainThread ensures that callbacks are requested, and the pending list is touched,
		// only from the main thread.
		Preconditions.checkMainThread("getStreetViewPanoramaAsync() must be called on the main thread");
		this.zzcd.getStreetViewPanoramaAsync(callback);
	}

	public final void onCreate(Bundle savedInstanceState) {
		// allow disk and network access while creating, then restore the previous policy
		final StrictMode.ThreadPolicy oldPolicy = android.os.StrictMode.getThreadPolicy();
		final StrictMode.ThreadPolicy.Builder builder = new StrictMode.ThreadPolicy.Builder(oldPolicy);
		StrictMode.setThreadPolicy(builder.permitAll().build());

		try {
			this.zzcd.onCreate(savedInstanceState);
			// No delegate after create means creation was skipped or
			// GooglePlayServicesNotAvailableException was swallowed. The view is then handed to
			// DeferredLifecycleHelper.showGooglePlayUnavailableMessage.
			if (this.zzcd.getDelegate() == null) {
				com.google.android.gms.dynamic.DeferredLifecycleHelper.showGooglePlayUnavailableMessage(this);
			}
		} finally {
			// The old policy is restored here, even when onCreate throws.
			StrictMode.setThreadPolicy(oldPolicy);
		}
	}

	/**
	 * Nothing calls these methods on its own, so the owner must forward each lifecycle event, or
	 * the remote delegate never sees it.
	 */
	public void onDestroy() {
		zzcd.onDestroy();
	}

	public final void onLowMemory() {
		zzcd.onLowMemory();
	}

	public final void onPause() {
		zzcd.onPause();
	}

	public void onResume() {
		zzcd.onResume();
	}

	public final void onSaveInstanceState(Bundle savedInstanceState) {
		zzcd.onSaveInstanceState(savedInstanceState);
	}

	public void onStart() {
		zzcd.onStart();
	}

	public void onStop() {
		zzcd.onStop();
	}

	/**
	 * Maps LifecycleDelegate calls onto the remote view delegate. The view-only calls
	 * onCreateView, onInflate and onDestroyView throw, because this view gets its content in
	 * onCreate.
	 */
	static final class DelegateAdapter implements com.google.android.gms.dynamic.LifecycleDelegate {
		private final ViewGroup container;

		private final StreetViewPanoramaViewDelegate remoteDelegate;

		private View panoramaView;

		public DelegateAdapter(ViewGroup container, StreetViewPanoramaViewDelegate delegate) {
			this.remoteDelegate = Preconditions.checkNotNull(delegate);
			this.container = Preconditions.checkNotNull(container);
		}

		@Override
		public final void onResume() {
			try {
				remoteDelegate.resume();
			} catch (RemoteException e) {
				throw new RuntimeRemoteException(e);
			}
		}

		@Override
		public final void onSaveInstanceState(Bundle outState) {
			try {
				// The caller's Bundle never reaches the delegate directly. A separate one is used,
				// with BundleUtil.copyBundle run before and after the call.
				Bundle temp = new Bundle();
				BundleUtil.copyBundle(outState, temp);
				remoteDelegate.saveInstanceState(temp);
				BundleUtil.copyBundle(temp, outState);
			} catch (RemoteException e) {
				throw new RuntimeRemoteException(e);
			}
		}

		@Override
		public final void onDestroyView() {
			// A view has no separate view lifecycle, so this call is rejected instead of being
			// forwarded to release.
			throw new UnsupportedOperationException("onDestroyView not allowed on StreetViewPanoramaViewDelegate");
		}

		public final void getStreetViewPanoramaAsync(OnStreetViewPanoramaReadyCallback callback) {
			try {
				// The callback is wrapped in StreetViewPanoramaViewReadyCallback with this adapter
				// before going to the remote side.
				remoteDelegate.getStreetViewPanoramaAsync(new StreetViewPanoramaViewReadyCallback(this, callback));
			} catch (RemoteException e) {
				throw new RuntimeRemoteException(e);
			}
		}

		@Override
		public final void onDestroy() {
			try {
				remoteDelegate.destroy();
			} catch (RemoteException e) {
				throw new RuntimeRemoteException(e);
			}
		}

		@Override
		public final void onCreate(Bundle savedInstanceState) {
			try {
				Bundle altBundle = new Bundle();
				// Saved state reaches the remote create as a copy, and the copy is written back,
				// as in onSaveInstanceState.
				BundleUtil.copyBundle(savedInstanceState, altBundle);
				remoteDelegate.create(altBundle);
				BundleUtil.copyBundle(altBundle, savedInstanceState);
				panoramaView = (View) com.google.android.gms.dynamic.ObjectWrapper.unwrap(remoteDelegate.getView());
				// removeAllViews before addView keeps the panorama as the only child, replacing
				// whatever the container held.
				container.removeAllViews();
				container.addView(panoramaView);
			} catch (RemoteException e) {
				throw new RuntimeRemoteException(e);
			}
		}

		@Override
		public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			throw new UnsupportedOperationException("onCreateView not allowed on StreetViewPanoramaViewDelegate");
		}

		@Override
		public final void onInflate(Activity activity, Bundle statusBundle, Bundle savedInstanceState) {
			throw new UnsupportedOperationException("onInflate not allowed on StreetViewPanoramaViewDelegate");
		}

		@Override
		public final void onLowMemory() {
			try {
				remoteDelegate.onLowMemory();
			} catch (RemoteException e) {
				throw new RuntimeRemoteException(e);
			}
		}

		@Override
		public final void onPause() {
			try {
				remoteDelegate.onPause();
			} catch (RemoteException e) {
				throw new RuntimeRemoteException(e);
			}
		}

		@Override
		public final void onStart() {
			try {
				remoteDelegate.onStart();
			} catch (RemoteException e) {
				throw new RuntimeRemoteException(e);
			}
		}

		@Override
		public final void onStop() {
			try {
				remoteDelegate.onStop();
			} catch (RemoteException e) {
				throw new RuntimeRemoteException(e);
			}
		}
	}

	/**
	 * Keeps the container, context and options until DeferredLifecycleHelper calls createDelegate,
	 * and holds ready callbacks asked for before then.
	 */
	static final class DelegateHelper extends com.google.android.gms.dynamic.DeferredLifecycleHelper<DelegateAdapter> {
		private final ViewGroup container;
		private final Context context;
		private final StreetViewPanoramaOptions options;
		private com.google.android.gms.dynamic.OnDelegateCreatedListener<DelegateAdapter> onDelegateCreatedListener;
		private final List<OnStreetViewPanoramaReadyCallback> pendingCallbacks = new ArrayList<>();

		DelegateHelper(ViewGroup container, Context context, StreetViewPanoramaOptions options) {
			this.container = container;
			this.context = context;
			this.options = options;
		}

		@Override
		protected final void createDelegate(com.google.android.gms.dynamic.OnDelegateCreatedListener<DelegateAdapter> listener) {
			this.onDelegateCreatedListener = listener;
			// Unlike the fragment helper, no activity is awaited because the context from the
			// constructor is enough; an existing delegate prevents a second creation.
			if (this.onDelegateCreatedListener != null && this.getDelegate() == null) {
				try {
					MapsInitializer.initialize(this.context);
					// The options given to the options-taking constructor, or null from the
					// others, go to the remote factory here.
					StreetViewPanoramaViewDelegate remoteDelegate = MapsRemoteFactory.getInstance(this.context).newStreetViewPanoramaViewDelegate(com.google.android.gms.dynamic.ObjectWrapper.wrap(this.context), this.options);
					this.onDelegateCreatedListener.onDelegateCreated(new DelegateAdapter(this.container, remoteDelegate));
					Iterator iterator = this.pendingCallbacks.iterator();

					while (iterator.hasNext()) {
						OnStreetViewPanoramaReadyCallback callback = (OnStreetViewPanoramaReadyCallback) iterator.next();
						// Relies on getDelegate() returning the new delegate once the listener has
						// it.
						this.getDelegate().getStreetViewPanoramaAsync(callback);
					}

					// The list is emptied only after every queued callback has been handed over.
					this.pendingCallbacks.clear();
				} catch (RemoteException e) {
					// RemoteException escapes as RuntimeRemoteException.
					// GooglePlayServicesNotAvailableException in the next catch is dropped, which
					// leaves getDelegate null and the queued callbacks in the list;
					// StreetViewPanoramaView.onCreate checks for that null to show the unavailable
					// message.
					throw new RuntimeRemoteException(e);
				} catch (GooglePlayServicesNotAvailableException ignored) {
				}

			}
		}

		// hands the callback to the delegate, or keeps it until the delegate exists
		public final void getStreetViewPanoramaAsync(OnStreetViewPanoramaReadyCallback callback) {
			// Before a delegate exists, for example when called ahead of onCreate, the callback
			// waits in pendingCallbacks for the replay in createDelegate.
			if (this.getDelegate() != null) {
				this.getDelegate().getStreetViewPanoramaAsync(callback);
			} else {
				this.pendingCallbacks.add(callback);
			}
		}
	}
}
