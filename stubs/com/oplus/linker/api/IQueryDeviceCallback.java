// Stand-in for the cast engine's device query callback (binder interface).
package com.oplus.linker.api;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;
import java.util.List;

public interface IQueryDeviceCallback extends IInterface {
    void onQueriedResult(List<DisplayDevice> result) throws RemoteException;

    void onQueryFail(int errorCode) throws RemoteException;

    /** Local side of the interface. No remote service implements it here, so a remote binder gives null. */
    abstract class Stub extends Binder implements IQueryDeviceCallback {
        private static final String DESCRIPTOR = "com.oplus.linker.api.IQueryDeviceCallback";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IQueryDeviceCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            return local instanceof IQueryDeviceCallback ? (IQueryDeviceCallback) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
