// Stand-in for the cast engine's mirror start callback (binder interface).
package com.oplus.linker.api;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IMirrorConnectCallback extends IInterface {
    void onMirrorStarted(DisplayDevice target) throws RemoteException;

    /** Local side of the interface. No remote service implements it here, so a remote binder gives null. */
    abstract class Stub extends Binder implements IMirrorConnectCallback {
        private static final String DESCRIPTOR = "com.oplus.linker.api.IMirrorConnectCallback";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IMirrorConnectCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            return local instanceof IMirrorConnectCallback ? (IMirrorConnectCallback) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
