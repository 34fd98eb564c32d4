// Stand-in for the cloud sync service's metadata recovery callback (binder interface).
package com.heytap.cloudkit.libsync.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;
import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError;

public interface ICloudRecoveryMetaDataInterface extends IInterface {
    void onSuccess(String requestId, CloudDataType cloudDataType, String responseFileUri, boolean hasMoreData, long totalCount, long remainCount) throws RemoteException;

    void onError(String requestId, CloudDataType cloudDataType, CloudKitError cloudKitError) throws RemoteException;

    /** Local side of the interface. No remote service implements it here, so a remote binder gives null. */
    abstract class Stub extends Binder implements ICloudRecoveryMetaDataInterface {
        private static final String DESCRIPTOR = "com.heytap.cloudkit.libsync.service.ICloudRecoveryMetaDataInterface";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ICloudRecoveryMetaDataInterface asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            return local instanceof ICloudRecoveryMetaDataInterface ? (ICloudRecoveryMetaDataInterface) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
