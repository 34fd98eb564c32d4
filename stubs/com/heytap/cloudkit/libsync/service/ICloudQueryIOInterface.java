// Stand-in for the cloud sync service's binder interface (methods as the first commit's service
// implements them).
package com.heytap.cloudkit.libsync.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;
import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError;
import java.util.List;

public interface ICloudQueryIOInterface extends IInterface {
    void onResult(String requestId, CloudKitError cloudKitError, List<CloudIOFile> cloudIOFileList) throws RemoteException;

    /** Local side of the interface. No remote service implements it here, so a remote binder gives null. */
    abstract class Stub extends Binder implements ICloudQueryIOInterface {
        private static final String DESCRIPTOR = "com.heytap.cloudkit.libsync.service.ICloudQueryIOInterface";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ICloudQueryIOInterface asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            return local instanceof ICloudQueryIOInterface ? (ICloudQueryIOInterface) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
