/*
 * Client base that takes its account and scopes from a ClientSettings object and leaves the
 * connection plumbing to GmsClient. The public constructor supplies the shared
 * ServiceConnectionManager and GoogleApiAvailability instances and null-checks both callbacks. The
 * full constructor then adapts the GoogleApiClient callbacks to the base client's listener types
 * before calling super. After super returns, the account and scope set are read from the settings.
 * The scopes pass through the overridable getScopesForConnection hook, and validateScopes rejects
 * any result that adds scopes.
 */
package com.google.android.gms.common.internal;

import android.accounts.Account;
import android.content.Context;
import android.os.IInterface;
import android.os.Looper;

import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;

import support.ClientSettings;
import com.google.android.gms.common.internal.Preconditions;

import java.util.Iterator;
import java.util.Set;

public abstract class BaseGmsClient<T extends IInterface> extends GmsClient<T> implements Api.AnyClient {

  private final ClientSettings clientSettings;

  private final Set<Scope> scopes;
  private final Account account;

  @Override
  public int getMinApkVersion() {
    return super.getMinApkVersion();
  }

  @Override
  public final Account getAccount() {
    return account;
  }

  @Override
  protected final Set<Scope> getScopes() {
    return scopes;
  }

  /**
   * Hook for subclasses to narrow the requested scopes; the default returns the set unchanged. It
   * is called from the constructor, so an override runs before its own subclass's fields are
   * assigned.
   */
  protected Set<Scope> getScopesForConnection(Set<Scope> paramSet) {
    return paramSet;
  }


  protected BaseGmsClient(Context context, Looper paramLooper, int clientSettingsFlags,
      ClientSettings clientSettings,
      GoogleApiClient.ConnectionCallbacks connectionCallbacks,
      GoogleApiClient.OnConnectionFailedListener connectionFailedListener) {

    // Both callbacks are null-checked here, so the null branches of the wrap helpers are reached
    // only when a subclass calls the other constructor directly.
    this(
        context,
        paramLooper,

        // Look up the singleton service connection manager, which handles binding-related operations.
        ServiceConnectionManager.getInstance(context),

        // Shared Google Play services availability instance.
        GoogleApiAvailability.getInstance(),

        clientSettingsFlags,
        clientSettings,
        Preconditions.checkNotNull(connectionCallbacks),
        Preconditions.checkNotNull(connectionFailedListener)
        );
  }

  protected BaseGmsClient(Context paramContext, Looper paramLooper,
      ServiceConnectionManager paramServiceConnectionManager,
      GoogleApiAvailability paramGoogleApiAvailability,
      int clientSettingsFlags,
      ClientSettings clientSettings, GoogleApiClient.ConnectionCallbacks connectionCallbacks,
      GoogleApiClient.OnConnectionFailedListener connectionFailedListener) {
    super(
        paramContext, paramLooper, paramServiceConnectionManager,
        paramGoogleApiAvailability, clientSettingsFlags,

        // Wrap the callbacks in adapters for the base client's listener types.
        wrapConnectionCallbacks(connectionCallbacks),
        wrapConnectionFailedListener(connectionFailedListener),
        clientSettings.getClientPackageName()
        );

    // These fields are assigned only after super returns, so code that runs inside the super
    // constructor would still see them as null.
    this.clientSettings = clientSettings;
    this.account = clientSettings.getAccount();
    this.scopes = validateScopes(clientSettings.getScopes());
  }

  private static GmsClient.ClientConnectionFailedListener wrapConnectionFailedListener(
      GoogleApiClient.OnConnectionFailedListener connectionFailedListener) {
    if (connectionFailedListener == null) {
      return null;
    }

    // Create adapter class object
    return new ConnectionFailedAdapter(connectionFailedListener);
  }

  private static GmsClient.ClientConnectionCallbacks wrapConnectionCallbacks(
      GoogleApiClient.ConnectionCallbacks connectionCallbacks) {
    if (connectionCallbacks == null) {
      return null;
    }

    return new ConnectionCallbacksAdapter(connectionCallbacks);
  }



  /**
   * Every scope in the hook's result must be in the requested set. With requested {A, B}, a result
   * of {A} or an empty set is returned. A result of {A, C} throws, because C was not requested.
   */
  private final Set<Scope> validateScopes(Set<Scope> requestedScopes) {
    Set<Scope> scopesForConnection = getScopesForConnection(requestedScopes);

    Iterator<Scope> iterator = scopesForConnection.iterator();
    while(iterator.hasNext()) {
      Scope scope = iterator.next();
      if (!requestedScopes.contains(scope)) {
        throw new IllegalStateException("Expanding scopes is not permitted, use implied scopes instead");
      }
    }
    return scopesForConnection;
  }
}
