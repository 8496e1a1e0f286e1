/*
 * Adapter that forwards onConnected and onConnectionSuspended, with the bundle or cause value
 * unchanged, to a wrapped GoogleApiClient.ConnectionCallbacks. The constructor does no null check;
 * BaseGmsClient builds one only for a non-null listener.
 */
package com.google.android.gms.common.internal;

import android.os.Bundle;

import com.google.android.gms.common.api.GoogleApiClient;

final class ConnectionCallbacksAdapter implements BaseGmsClient.BaseConnectionCallbacks
{
  private final GoogleApiClient.ConnectionCallbacks callbacks;

  ConnectionCallbacksAdapter(GoogleApiClient.ConnectionCallbacks connectionCallbacks)
  {
    this.callbacks = connectionCallbacks;
  }

  @Override
  public final void onConnected(Bundle paramBundle) {
    callbacks.onConnected(paramBundle);
  }

  @Override
  public final void onConnectionSuspended(int paramInt) {
    callbacks.onConnectionSuspended(paramInt);
  }
}
