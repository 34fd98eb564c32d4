// Stand-in for the older DLNA service's binder interface (not on this device).
package com.android.dlna.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;
import java.util.List;

/**
 * Binder interface of the older cast service.
 */
public interface IDlnaService extends IInterface {
    int getCurrentPostion() throws RemoteException;

    int getDeviceID() throws RemoteException;

    List<String> getDlnaDeviceList() throws RemoteException;

    int getDlnaMode() throws RemoteException;

    boolean isDlnaAuto() throws RemoteException;

    void setDlnaMode(int mode) throws RemoteException;

    boolean play(String filePath, int deviceType, int deviceId) throws RemoteException;

    void pause() throws RemoteException;

    void start() throws RemoteException;

    void stop() throws RemoteException;

    void seekTo(int position, int flag) throws RemoteException;

    void setVolume(int volume) throws RemoteException;

    /** Local side of the interface. No remote service implements it here, so a remote binder gives null. */
    abstract class Stub extends Binder implements IDlnaService {
        private static final String DESCRIPTOR = "com.android.dlna.service.IDlnaService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Unlike AIDL-generated code, a remote binder gets no proxy, and without onTransact
         * incoming calls reach no method.
         */
        public static IDlnaService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            return local instanceof IDlnaService ? (IDlnaService) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
