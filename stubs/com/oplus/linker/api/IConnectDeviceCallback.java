// Stand-in for the cast engine's connection callback (binder interface).
package com.oplus.linker.api;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IConnectDeviceCallback extends IInterface {
    void onConnected(DisplayDevice device, boolean isNfcBluetooth) throws RemoteException;

    void onDisconnected(DisplayDevice device, boolean isNfcBluetooth) throws RemoteException;

    /** Local side of the interface. No remote service implements it here, so a remote binder gives null. */
    abstract class Stub extends Binder implements IConnectDeviceCallback {
        private static final String DESCRIPTOR = "com.oplus.linker.api.IConnectDeviceCallback";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IConnectDeviceCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            return local instanceof IConnectDeviceCallback ? (IConnectDeviceCallback) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
