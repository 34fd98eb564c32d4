// Stand-in for the cloud sync service's binder interface (methods as the first commit's service
// implements them).
package com.heytap.cloudkit.libsync.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;
import com.heytap.cloudkit.libsync.bean.CloudApplySpaceResult;

public interface ICloudApplySpaceInterface extends IInterface {
    void onResult(String requestId, CloudApplySpaceResult cloudApplySpaceResult) throws RemoteException;

    /** Local side of the interface. No remote service implements it here, so a remote binder gives null. */
    abstract class Stub extends Binder implements ICloudApplySpaceInterface {
        private static final String DESCRIPTOR = "com.heytap.cloudkit.libsync.service.ICloudApplySpaceInterface";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ICloudApplySpaceInterface asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            return local instanceof ICloudApplySpaceInterface ? (ICloudApplySpaceInterface) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
