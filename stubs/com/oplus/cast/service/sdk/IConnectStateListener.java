// Stand-in for the cast service's connection callback (binder interface).
package com.oplus.cast.service.sdk;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IConnectStateListener extends IInterface {
    void alterDeviceInfo(DeviceInfo deviceInfo) throws RemoteException;

    void onConnect(DeviceInfo deviceInfo) throws RemoteException;

    void onDisconnect(DeviceInfo deviceInfo) throws RemoteException;

    void onError(ErrorInfo errorInfo) throws RemoteException;

    void onTalkbackStatus(int status) throws RemoteException;

    /** Local side of the interface. No remote service implements it here, so a remote binder gives null. */
    abstract class Stub extends Binder implements IConnectStateListener {
        private static final String DESCRIPTOR = "com.oplus.cast.service.sdk.IConnectStateListener";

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
