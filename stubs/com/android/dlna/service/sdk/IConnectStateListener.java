// Stand-in for the DLNA service's connection callback (binder interface).
package com.android.dlna.service.sdk;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IConnectStateListener extends IInterface {
    void onConnect(DeviceInfo deviceInfo) throws RemoteException;

    void onDisconnect(DeviceInfo deviceInfo) throws RemoteException;

    /** Local side of the interface. No remote service implements it here, so a remote binder gives null. */
    abstract class Stub extends Binder implements IConnectStateListener {
        private static final String DESCRIPTOR = "com.android.dlna.service.sdk.IConnectStateListener";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IConnectStateListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            return local instanceof IConnectStateListener ? (IConnectStateListener) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
