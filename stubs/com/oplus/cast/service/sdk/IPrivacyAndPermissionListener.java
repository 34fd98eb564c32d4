// Stand-in for the cast service's privacy and permission callback (binder interface).
package com.oplus.cast.service.sdk;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;
import java.util.List;

/**
 * Privacy and partial-permission result callback whose Stub, unlike an AIDL-generated one,
 * overrides no onTransact, so results sent from another process never reach these methods.
 */
public interface IPrivacyAndPermissionListener extends IInterface {
    void onPartialPermissionsAllowed(List<String> grantedPermissions) throws RemoteException;

    void onPartialPermissionsCanceled(List<String> rejectedPermissions) throws RemoteException;

    void onPartialPermissionsDisallowed(List<String> rejectedPermissions) throws RemoteException;

    void onPartialPermissionsGotoGuard(List<String> requestPermissions) throws RemoteException;

    void onPrivacyAllowed() throws RemoteException;

    void onPrivacyCanceled() throws RemoteException;

    void onPrivacyDisallowed() throws RemoteException;

    /** Local side of the interface. No remote service implements it here, so a remote binder gives null. */
    abstract class Stub extends Binder implements IPrivacyAndPermissionListener {
        private static final String DESCRIPTOR = "com.oplus.cast.service.sdk.IPrivacyAndPermissionListener";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IPrivacyAndPermissionListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            return local instanceof IPrivacyAndPermissionListener ? (IPrivacyAndPermissionListener) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
