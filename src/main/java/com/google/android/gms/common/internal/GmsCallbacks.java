package com.google.android.gms.common.internal;

import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import binder.BinderBase;
import binder.ParcelUtils;

public interface GmsCallbacks extends IInterface
{
  void onPostStatus(int statusCode, Bundle paramBundle)
      throws RemoteException;

  void onPostInitWithConnectionInfo(int statusCode, IBinder store, ConnectionInfo paramConnectionInfo)
      throws RemoteException;

  void onPostInitComplete(int i, IBinder binder, Bundle hi)
      throws RemoteException;

  abstract class GmsCallbacksStub extends BinderBase implements GmsCallbacks
  {
    public GmsCallbacksStub()
    {
      // Descriptor string that identifies this binder interface.
      super("com.google.android.gms.common.internal.IGmsCallbacks");
    }

    @Override
    protected final boolean dispatchTransaction(int code, Parcel in, Parcel out, int paramInt2)
        throws RemoteException
    {
      // Code 1 is init complete, 2 is status and 3 is init with connection info. Any other code
      // returns false, meaning unhandled.
      switch (code)
      {
        default:
          return false;

        case 1:
        {
          // Arguments are read in a fixed order: int, binder, then parcelable. The sender must
          // write them in that same order.
          this.onPostInitComplete(in.readInt(), in.readStrongBinder(), ParcelUtils.readParcelable(in, Bundle.CREATOR));
          // The no-exception reply is written only after the handler returns; if it throws, this
          // line is not reached.
          out.writeNoException();
          return true;
        }
        case 2:
        {
          this.onPostStatus(in.readInt(), ParcelUtils.readParcelable(in, Bundle.CREATOR));
          out.writeNoException();
          return true;
        }
        case 3:
        {
          this.onPostInitWithConnectionInfo(in.readInt(), in.readStrongBinder(), ParcelUtils.readParcelable(in, ConnectionInfo.CREATOR));
          out.writeNoException();
          return true;
        }
      }
    }
  }
}
