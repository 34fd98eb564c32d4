// Stand-in for the cast engine's channel callback (binder interface).
package com.oplus.linker.api;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IChannelEstablishStateCallback extends IInterface {
    void onChannelReady(DisplayDevice target) throws RemoteException;

    void onChannelDisconnected() throws RemoteException;

    /** Local side of the interface. No remote service implements it here, so a remote binder gives null. */
    abstract class Stub extends Binder implements IChannelEstablishStateCallback {
        private static final String DESCRIPTOR = "com.oplus.linker.api.IChannelEstablishStateCallback";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IChannelEstablishStateCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            return local instanceof IChannelEstablishStateCallback ? (IChannelEstablishStateCallback) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
