/*
 * Client-side Binder proxy that fetches an android.accounts.Account from a remote IAccountAccessor
 * service. getAccount writes the interface token, sends transaction code 2 and waits for the
 * reply. It rethrows any exception the service wrote, then unparcels the Account from the reply.
 */
package unnamed;

import android.accounts.Account;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public final class AccountAccessorProxy implements AccountAccessor, IInterface {
    public final IBinder binder;

    public AccountAccessorProxy(IBinder iBinder) {
        this.binder = iBinder;
    }

    @Override
    public final IBinder asBinder() {
        return this.binder;
    }

    public final Account getAccount() throws RemoteException {
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken("com.google.android.gms.common.internal.IAccountAccessor");
        Parcel reply = Parcel.obtain();
        try {
            this.binder.transact(2, data, reply, 0);
            // readException must run before any result is read, so that an exception written by
            // the service is thrown here instead of being parsed as an Account.
            reply.readException();
        } catch (RuntimeException e) {
            reply.recycle();
            throw e;
        } finally {
            data.recycle();
        }
        // The reply is parsed only after the finally block, so the request parcel is already
        // recycled by this point.
        Account account = (Account) ParcelUtils.createParcelable(reply, Account.CREATOR);
        reply.recycle();
        return account;
    }
}
