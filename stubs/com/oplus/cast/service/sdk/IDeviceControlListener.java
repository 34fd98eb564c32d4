// Stand-in for the cast service's playback callback (binder interface).
package com.oplus.cast.service.sdk;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Playback event callback whose Stub, unlike an AIDL-generated one, overrides no onTransact, so
 * calls sent from another process are never unpacked into these methods.
 */
public interface IDeviceControlListener extends IInterface {
    void onCompletion() throws RemoteException;

    void onError(ErrorInfo errorInfo) throws RemoteException;

    void onInfo(Bundle bundle) throws RemoteException;

    void onLoading() throws RemoteException;

    void onPause() throws RemoteException;

    void onPlayMediaTypeChange(int type) throws RemoteException;

    void onPositionUpdate(long position, long duration) throws RemoteException;

    void onSeekComplete(int position) throws RemoteException;

    void onStart() throws RemoteException;

    void onStop() throws RemoteException;

    /** Local side of the interface. No remote service implements it here, so a remote binder gives null. */
    abstract class Stub extends Binder implements IDeviceControlListener {
        private static final String DESCRIPTOR = "com.oplus.cast.service.sdk.IDeviceControlListener";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IDeviceControlListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            return local instanceof IDeviceControlListener ? (IDeviceControlListener) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
