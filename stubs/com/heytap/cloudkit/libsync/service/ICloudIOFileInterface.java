// Stand-in for the cloud sync service's binder interface (methods as the first commit's service
// implements them).
package com.heytap.cloudkit.libsync.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;
import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError;

public interface ICloudIOFileInterface extends IInterface {
    void onFinish(String requestId, CloudIOFile cloudIOFile, CloudDataType cloudDataType, CloudKitError cloudKitError) throws RemoteException;

    void onProgress(String requestId, CloudIOFile cloudIOFile, CloudDataType cloudDataType, double progress) throws RemoteException;

    /** Local side of the interface. No remote service implements it here, so a remote binder gives null. */
    abstract class Stub extends Binder implements ICloudIOFileInterface {
        private static final String DESCRIPTOR = "com.heytap.cloudkit.libsync.service.ICloudIOFileInterface";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ICloudIOFileInterface asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            return local instanceof ICloudIOFileInterface ? (ICloudIOFileInterface) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
