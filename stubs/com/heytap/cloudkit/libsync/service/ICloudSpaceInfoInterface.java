// Stand-in for the cloud sync service's space query callback (binder interface).
package com.heytap.cloudkit.libsync.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;
import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError;

public interface ICloudSpaceInfoInterface extends IInterface {
    void onSuccess(CloudSpaceInfo cloudSpaceInfo) throws RemoteException;

    void onError(CloudKitError cloudKitError) throws RemoteException;

    /** Local side of the interface. No remote service implements it here, so a remote binder gives null. */
    abstract class Stub extends Binder implements ICloudSpaceInfoInterface {
        private static final String DESCRIPTOR = "com.heytap.cloudkit.libsync.service.ICloudSpaceInfoInterface";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ICloudSpaceInfoInterface asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            return local instanceof ICloudSpaceInfoInterface ? (ICloudSpaceInfoInterface) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
