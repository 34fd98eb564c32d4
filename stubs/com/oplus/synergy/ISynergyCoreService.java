// Stand-in for the synergy core service's binder interface (not on this device).
package com.oplus.synergy;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;
import com.oplus.synergy.bean.ManagerSessionWrapper;
import com.oplus.synergy.bean.SynergyRequest;
import com.oplus.synergysdk.ISynergyClient;
import java.util.List;

public interface ISynergyCoreService extends IInterface {
    void addClients(List<ManagerSessionWrapper> clients) throws RemoteException;

    boolean setSynergyClient(ISynergyClient client) throws RemoteException;

    boolean setSynergyRequest(SynergyRequest request, Bundle data, ISynergyRequestCallback callback) throws RemoteException;

    /** Local side of the interface. No remote service implements it here, so a remote binder gives null. */
    abstract class Stub extends Binder implements ISynergyCoreService {
        private static final String DESCRIPTOR = "com.oplus.synergy.ISynergyCoreService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ISynergyCoreService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            return local instanceof ISynergyCoreService ? (ISynergyCoreService) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
