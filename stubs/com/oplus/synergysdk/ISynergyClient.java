// Stand-in for the synergy SDK's client binder interface (the synergy core hands the client its
// engine manager sessions through it). No remote core exists here, so a remote binder gives null.
package com.oplus.synergysdk;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.oplus.synergy.bean.ManagerSessionWrapper;

public interface ISynergyClient extends IInterface {
    boolean setIManagerSession(ManagerSessionWrapper manageSessionWrapper) throws RemoteException;

    boolean removeIManagerSession(String engineName) throws RemoteException;

    abstract class Stub extends Binder implements ISynergyClient {
        private static final String DESCRIPTOR = "com.oplus.synergysdk.ISynergyClient";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ISynergyClient asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            return local instanceof ISynergyClient ? (ISynergyClient) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
