// Stand-in for the cast engine service's binder interface. The engine is a system service that
// isn't here: it is never bound, so no device is found.
package com.oplus.linker.api;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface ICastEngineServiceInterface extends IInterface {
    void setBusinessRunning(boolean running) throws RemoteException;

    void startDiscovery(IQueryDeviceCallback callback) throws RemoteException;

    void stopDiscovery() throws RemoteException;

    void startConnect(DisplayDevice device, IConnectDeviceCallback callback) throws RemoteException;

    void startConnectFromCp(DisplayDevice device, IConnectDeviceCallback callback) throws RemoteException;

    void startCast(DisplayDevice device, IMirrorConnectCallback callback) throws RemoteException;

    void startChannelEstablish(DisplayDevice device, IChannelEstablishStateCallback callback) throws RemoteException;

    void stopCast() throws RemoteException;

    boolean needCloseCastEngine() throws RemoteException;

    /** Local side of the interface. No remote service implements it here, so a remote binder gives null. */
    abstract class Stub extends Binder implements ICastEngineServiceInterface {
        private static final String DESCRIPTOR = "com.oplus.linker.api.ICastEngineServiceInterface";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ICastEngineServiceInterface asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            return local instanceof ICastEngineServiceInterface ? (ICastEngineServiceInterface) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
