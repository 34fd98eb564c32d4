// Stand-in for the cast service's permission callback (binder interface).
package com.oplus.cast.service.sdk;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IHeyCastPermissionResultListener extends IInterface {
    void onPermissionAllowed() throws RemoteException;

    void onPermissionCanceled() throws RemoteException;

    void onPermissionDisallowed() throws RemoteException;

    /** Local side of the interface. No remote service implements it here, so a remote binder gives null. */
    abstract class Stub extends Binder implements IHeyCastPermissionResultListener {
        private static final String DESCRIPTOR = "com.oplus.cast.service.sdk.IHeyCastPermissionResultListener";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IHeyCastPermissionResultListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            return local instanceof IHeyCastPermissionResultListener ? (IHeyCastPermissionResultListener) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
