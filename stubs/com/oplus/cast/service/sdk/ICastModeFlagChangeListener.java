// Stand-in for the cast service's cast mode callback (binder interface).
package com.oplus.cast.service.sdk;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface ICastModeFlagChangeListener extends IInterface {
    void onMirageWindConfigChanged(CastModeFlagInfo info) throws RemoteException;

    void onMirageWindowDied(String reason) throws RemoteException;

    void onMirageWindowExit(CastModeFlagInfo info) throws RemoteException;

    void onMirageWindowShow(CastModeFlagInfo info) throws RemoteException;

    /** Local side of the interface. No remote service implements it here, so a remote binder gives null. */
    abstract class Stub extends Binder implements ICastModeFlagChangeListener {
        private static final String DESCRIPTOR = "com.oplus.cast.service.sdk.ICastModeFlagChangeListener";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ICastModeFlagChangeListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            return local instanceof ICastModeFlagChangeListener ? (ICastModeFlagChangeListener) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
