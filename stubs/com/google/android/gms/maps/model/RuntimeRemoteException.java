/*
 * Stand-in for com.google.android.gms.maps.model.RuntimeRemoteException of play-services-maps (not
 * served): the unchecked wrapper the map classes throw for a failed call to the Maps module.
 */
package com.google.android.gms.maps.model;

import android.os.RemoteException;

public final class RuntimeRemoteException extends RuntimeException {
    public RuntimeRemoteException(RemoteException e) {
        super(e);
    }
}
