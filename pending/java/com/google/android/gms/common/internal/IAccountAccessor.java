/*
 * Defines a Binder interface with one method that returns an Account. Stub.asInterface turns an
 * IBinder into that interface: it returns the in-process object when there is one, and otherwise
 * wraps the binder in the O_3 proxy. O_3 sends transaction code 2 and reads an Account from the
 * reply. GetServiceRequest uses asInterface for requests whose version is below 2.
 */
package com.google.android.gms.common.internal;

import android.accounts.Account;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import binder.BinderBase;
import binder.ParcelCodec;
import binder.ProxyBase;

public interface IAccountAccessor extends IInterface {
    Account OO0O() throws RemoteException;

    public static abstract class Stub extends BinderBase implements IAccountAccessor {
        public static IAccountAccessor asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            // queryLocalInterface returns a non-null object only when the binder was created in
            // this process under this descriptor. Otherwise the code falls through to the proxy.
            IInterface queryLocalInterface = iBinder.queryLocalInterface("com.google.android.gms.common.internal.IAccountAccessor");
            if (queryLocalInterface instanceof IAccountAccessor) {
                return (IAccountAccessor) queryLocalInterface;
            }
            return new O_3(iBinder);
        }

        protected Stub() {
            super(null);
        }

        public static final class O_3 extends ProxyBase implements IAccountAccessor {
            O_3(IBinder iBinder) {
                super(iBinder, "com.google.android.gms.common.internal.IAccountAccessor");
            }

            @Override
            public final Account OO0O() throws RemoteException {
                Parcel reply = transactAndReadException(2, obtainAndWriteInterfaceToken());
                Account account = ParcelCodec.createParcelable(reply, Account.CREATOR);
                // The Account is fully read before the reply is recycled, because the parcel must
                // not be touched after recycle.
                reply.recycle();
                return account;
            }
        }
    }
}
