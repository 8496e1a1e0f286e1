/*
 * Process-wide entry point for binding and unbinding services, keyed by ServiceIdentity.
 * getInstance lazily creates one ServiceConnectionManagerImpl under a static lock. The public
 * unbindService turns action, package and type into an identity and hands off to the subclass.
 * ServiceIdentity's equals and hashCode compare all four fields, so requests with the same action,
 * package and type resolve to equal keys.
 */
package com.google.android.gms.common.internal;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;

import com.google.android.gms.common.internal.Objects;
import com.google.android.gms.common.internal.Preconditions;

public abstract class ServiceConnectionManager {

  private static final Object lock = new Object();
  private static ServiceConnectionManager instance;

  public static ServiceConnectionManager getInstance(Context context) {
    synchronized (lock) {
      if (instance == null) {
        // The application context is kept instead of the caller's context, so the shared instance
        // does not hold a reference to an activity or other short-lived context.
        instance = new ServiceConnectionManagerImpl(context.getApplicationContext());
      }
    }
    return instance;
  }

  public final void unbindService(String serviceAction, String packageName, int type,
      ServiceConnection connection, String connectionProviderName) {
    ServiceIdentity identity = new ServiceIdentity(serviceAction, packageName, type);

    unbindServiceImpl(identity, connection, connectionProviderName);
  }

  protected abstract boolean bindServiceImpl(ServiceIdentity identity,
      ServiceConnection connection, String connectionProviderName);
  protected abstract void unbindServiceImpl(ServiceIdentity identity,
      ServiceConnection connection, String connectionProviderName);

  /** Unique identifier for a service. */
  protected static final class ServiceIdentity {
    private final String action;
    private final String packageName;
    private final ComponentName component;
    private final int type;

    public ServiceIdentity(String str, String str2, int paramInt) {
      this.action = Preconditions.checkNotEmpty(str);
      this.packageName = Preconditions.checkNotEmpty(str2);
      // This constructor always sets component to null, so identities built here differ only by
      // action, package and type.
      this.component = null;
      this.type = paramInt;
    }

    public final ComponentName getComponent() {
      return this.component;
    }

    public final Intent getIntent(Context paramContext)
    {
      // An action-based intent is limited to packageName; the component intent is the fallback
      // only when no action is set.
      if (this.action != null) {
        return new Intent(this.action).setPackage(this.packageName);
      }
      return new Intent().setComponent(this.component);
    }

    public final String getPackageName() {
      return this.packageName;
    }

    public final int getType() {
      return this.type;
    }

    @Override
    public final boolean equals(Object paramObject) {
      if (this == paramObject) {
        return true;
      }
      if (!(paramObject instanceof ServiceIdentity)) {
        return false;
      }
      ServiceIdentity other = (ServiceIdentity)paramObject;
      return (Objects.equal(this.action, other.action)) &&
          (Objects.equal(this.packageName,
              other.packageName)) &&
              (Objects.equal(this.component, other.component)) &&
              (this.type == other.type);
    }

    @Override
    public final int hashCode()
    {
      return Objects.hashCode(this.action, this.packageName, this.component, this.type);
    }

    @Override
    public final String toString()
    {
      // Returns the action when one is set, otherwise the flattened component name.
      if (this.action == null) {
        return this.component.flattenToString();
      }
      return this.action;
    }
  }
}
