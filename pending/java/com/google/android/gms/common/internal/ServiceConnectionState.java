package com.google.android.gms.common.internal;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Message;

import tracking.ConnectionTracker;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * The single ServiceConnection handed to the system for one service identity. It fans each connect
 * or disconnect out to every registered client connection.
 */
final class ServiceConnectionState implements ServiceConnection {
  public ServiceConnectionState(ServiceConnectionManagerImpl paramServiceConnectionManagerImpl,
      ServiceConnectionManager.ServiceIdentity paramServiceIdentity) {
    this.owner = paramServiceConnectionManagerImpl;
    this.key = paramServiceIdentity;
    // Create an initially empty set of service connection
    this.service = new HashSet<ServiceConnection>();
    // Set the state to unbound in default state
    this.state = 2;
  }

  /** Uniquely identifies this service. */
  private final ServiceConnectionManager.ServiceIdentity key;
  /** All open connections for a given service. */
  private final Set<ServiceConnection> service;
  private final ServiceConnectionManagerImpl owner;
  private boolean bound;
  private IBinder binder;
  /** The service state: 1 connected, 2 unbound or disconnected, 3 binding. */
  private int state;
  private ComponentName componentName;

  /**
   * Returns the connected binding to the service.
   */
  public final IBinder getBinder() {
    return this.binder;
  }

  /**
   * Returns the current connected state.
   */
  public final int getState() {
    return this.state;
  }

  /**
   * Adds a service connection.
   */
  public final void addConnection(ServiceConnection paramServiceConnection, String paramString) {
    // Only records the connection. A client added while already connected gets no immediate
    // onServiceConnected, only later events. Adding a duplicate does nothing.
    ConnectionTracker localConnectionTracker = owner.connectionTracker;
    Context localContext = owner.context;
    this.key.getIntent(this.owner.context);

    // Add the new connection to the set.
    this.service.add(paramServiceConnection);
  }

  /**
   * Initializes a binding to the service.
   */
  public final void bindService(String paramString) {
    // State is 3 (binding) for the whole bind attempt.
    this.state = 3;

    this.bound = this.owner.connectionTracker.bindService(this.owner.context, paramString,
        this.key.getIntent(this.owner.context), this, this.key.getType());
    // The timeout uses what=1 with the key as its object. The connect, disconnect and unbind paths
    // remove it by that same pair.
    if (this.bound) {
      // Schedule a timeout message in case the connection never completes.
      Message localMessage = this.owner.handler.obtainMessage(1, this.key);

      this.owner.handler.sendMessageDelayed(localMessage, this.owner.retryTimeout);
    } else {
      // Binding failed: mark the service unbound and release the connection.
      this.state = 2;
      // An IllegalArgumentException from unbinding is ignored, so a failed bind always ends in
      // state 2.
      try {
        ConnectionTracker localConnectionTracker = this.owner.connectionTracker;
        localConnectionTracker.unbindService(this.owner.context, this);
      } catch (IllegalArgumentException localIllegalArgumentException) {
      }
    }
  }

  public final ComponentName getComponentName() {
    return componentName;
  }

  public final boolean isBound()
  {
    return this.bound;
  }

  /**
   * Removing the last connection does not unbind; callers check isEmpty and call unbind.
   */
  public final void removeConnection(ServiceConnection paramServiceConnection, String paramString)
  {
    ConnectionTracker localConnectionTracker = this.owner.connectionTracker;
    Context localContext = this.owner.context;
    this.service.remove(paramServiceConnection);
  }

  public final boolean hasConnection(ServiceConnection paramServiceConnection)
  {
    return this.service.contains(paramServiceConnection);
  }

  public final boolean isEmpty() {
    return this.service.isEmpty();
  }

  /**
   * Sets bound false and state 2 but keeps binder and componentName as they were.
   */
  public final void unbind(String paramString) {
    // Cancel the pending timeout message.
    this.owner.handler.removeMessages(1, this.key);

    this.owner.connectionTracker.unbindService(this.owner.context, this);
    this.bound = false;
    this.state = 2;
  }

  @Override
  public final void onServiceConnected(ComponentName paramComponentName, IBinder paramIBinder) {
    // owner.lock guards the connection set while it is iterated. State becomes 1 only after every
    // client has been notified.
    synchronized (this.owner.lock)
    {
      // Cancel the pending timeout message.
      this.owner.handler.removeMessages(1, this.key);

      this.binder = paramIBinder;
      this.componentName = paramComponentName;

      Iterator<ServiceConnection> localIterator = this.service.iterator();
      while (localIterator.hasNext())
      {
        ServiceConnection localServiceConnection = localIterator.next();
        localServiceConnection.onServiceConnected(paramComponentName, paramIBinder);
      }
      this.state = 1;
    }
  }

  @Override
  public final void onServiceDisconnected(ComponentName paramComponentName)
  {
    synchronized (this.owner.lock)
    {
      this.owner.handler.removeMessages(1, this.key);
      // The binder is cleared but bound stays true, since the system may reconnect the same
      // binding.
      this.binder = null;
      this.componentName = paramComponentName;

      Iterator<ServiceConnection> localIterator = this.service.iterator();
      while (localIterator.hasNext())
      {
        ServiceConnection localServiceConnection = localIterator.next();
        localServiceConnection.onServiceDisconnected(paramComponentName);
      }
      this.state = 2;
    }
  }
}
