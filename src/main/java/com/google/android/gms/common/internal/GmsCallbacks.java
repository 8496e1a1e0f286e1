/*
 * Binder interface through which the remote side reports status, init completion and init with
 * connection info. The nested stub registers under the IGmsCallbacks descriptor and turns incoming
 * transactions into calls on these three methods.
 */
package com.google.android.gms.common.internal;

import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.internal.common.zzb;
import com.google.android.gms.internal.common.zzc;

public interface GmsCallbacks extends IInterface
{
  void onPostStatus(int statusCode, Bundle paramBundle)
      throws RemoteException;

  void onPostInitWithConnectionInfo(int statusCode, IBinder store, zzi paramConnectionInfo)
      throws RemoteException;

  void onPostInitComplete(int i, IBinder binder, Bundle hi)
      throws RemoteException;

  abstract class GmsCallbacksStub extends zzb implements GmsCallbacks
  {
    public GmsCallbacksStub()
    {
      super("com.google.android.gms.common.internal.IGmsCallbacks");
    }

    @Override
    protected final boolean zza(int code, Parcel in, Parcel out, int paramInt2)
        throws RemoteException
    {
      // Codes 1, 2 and 3 map to onPostInitComplete, onPostStatus and onPostInitWithConnectionInfo.
      // Arguments are read in the order the sender wrote them: the int first, then any binder,
      // then the object read by zzc.zzc with the given creator. Unknown codes return false.
      switch (code)
      {
        default:
          return false;

        case 1:
        {
          this.onPostInitComplete(in.readInt(), in.readStrongBinder(), zzc.zzc(in, Bundle.CREATOR));
          out.writeNoException();
          return true;
        }
        case 2:
        {
          this.onPostStatus(in.readInt(), zzc.zzc(in, Bundle.CREATOR));
          out.writeNoException();
          return true;
        }
        case 3:
        {
          this.onPostInitWithConnectionInfo(in.readInt(), in.readStrongBinder(), zzc.zzc(in, zzi.CREATOR));
          out.writeNoException();
          return true;
        }
      }
    }
  }
}
