// Stand-in for the synergy service's reply callback (binder interface).
package com.heytap.synergy.api;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface ISynergyResponseCallback extends IInterface {
    void onCallback(Response response) throws RemoteException;

    void onWebSocketConnected() throws RemoteException;

    void onWebSocketDisConnected() throws RemoteException;

    /** Local side of the interface. No remote service implements it here, so a remote binder gives null. */
    abstract class Stub extends Binder implements ISynergyResponseCallback {
        private static final String DESCRIPTOR = "com.heytap.synergy.api.ISynergyResponseCallback";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ISynergyResponseCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            return local instanceof ISynergyResponseCallback ? (ISynergyResponseCallback) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
