// Stand-in for the synergy core's engine start callback (binder interface).
package com.oplus.synergy;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;
import java.util.List;

public interface ISynergyRequestCallback extends IInterface {
    boolean onEngineStartSucceed(List<String> engineList) throws RemoteException;

    boolean onEngineDied(String engineName) throws RemoteException;

    boolean onEngineStartFailed(String engineName) throws RemoteException;

    /** Local side of the interface. No remote service implements it here, so a remote binder gives null. */
    abstract class Stub extends Binder implements ISynergyRequestCallback {
        private static final String DESCRIPTOR = "com.oplus.synergy.ISynergyRequestCallback";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ISynergyRequestCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            return local instanceof ISynergyRequestCallback ? (ISynergyRequestCallback) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
