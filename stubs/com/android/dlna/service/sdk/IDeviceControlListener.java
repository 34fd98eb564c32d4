// Stand-in for the DLNA service's playback callback (binder interface).
package com.android.dlna.service.sdk;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Playback callbacks from the cast service.
 */
public interface IDeviceControlListener extends IInterface {
    void onStart() throws RemoteException;

    void onPause() throws RemoteException;

    void onStop() throws RemoteException;

    void onSeekComplete(int position) throws RemoteException;

    void onLoading() throws RemoteException;

    void onCompletion() throws RemoteException;

    void onError(ErrorInfo errorInfo) throws RemoteException;

    void onPositionUpdate(long duration, long currProgress) throws RemoteException;

    void onInfo(Bundle bundle) throws RemoteException;

    void onPlayMediaTypeChange(int type) throws RemoteException;

    /** Local side of the interface. No remote service implements it here, so a remote binder gives null. */
    abstract class Stub extends Binder implements IDeviceControlListener {
        private static final String DESCRIPTOR = "com.android.dlna.service.sdk.IDeviceControlListener";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Unlike AIDL-generated code, a remote binder gets no proxy, and without onTransact
         * incoming callbacks reach no method.
         */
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
