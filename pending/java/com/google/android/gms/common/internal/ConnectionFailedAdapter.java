/*
 * Adapter that passes each ConnectionResult from the base client's failure callback straight to a
 * wrapped GoogleApiClient.OnConnectionFailedListener. BaseGmsClient creates one only when that
 * listener is non-null.
 */
package com.google.android.gms.common.internal;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;

final class ConnectionFailedAdapter implements BaseGmsClient.BaseOnConnectionFailedListener {
  private final GoogleApiClient.OnConnectionFailedListener listener;

  ConnectionFailedAdapter(GoogleApiClient.OnConnectionFailedListener connectionFailedListener) {
    this.listener = connectionFailedListener;
  }

  @Override
  public final void onConnectionFailed(ConnectionResult result) {
    listener.onConnectionFailed(result);
  }
}
