// Stand-in for the cast service's device search callback (binder interface).
package com.oplus.cast.service.sdk;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;
import java.util.List;

public interface IDeviceSearchListener extends IInterface {
    void onDeviceSearched(int type, List<DeviceInfo> list) throws RemoteException;

    /** Local side of the interface. No remote service implements it here, so a remote binder gives null. */
    abstract class Stub extends Binder implements IDeviceSearchListener {
        private static final String DESCRIPTOR = "com.oplus.cast.service.sdk.IDeviceSearchListener";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IDeviceSearchListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            return local instanceof IDeviceSearchListener ? (IDeviceSearchListener) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
