// Stand-in for the system's app-lock listener (a binder interface).
package com.oplus.app;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IOplusAccessControlObserver extends IInterface {
    void onEncryptEnableChange(boolean enable) throws RemoteException;

    void onEncryptStateChange(OplusAccessControlInfo info) throws RemoteException;

    void onHideEnableChange(boolean enable) throws RemoteException;

    void onHideStateChange(OplusAccessControlInfo info) throws RemoteException;

    /**
     * Unlike an AIDL-generated Stub, this one has no onTransact, so binder calls never reach these
     * four methods.
     */
    abstract class Stub extends Binder implements IOplusAccessControlObserver {
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
