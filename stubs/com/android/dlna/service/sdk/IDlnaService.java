// Stand-in for the DLNA cast service's binder interface. The service is a system app that isn't
// here: binding to it never connects, so no device is ever listed.
package com.android.dlna.service.sdk;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;
import java.util.List;

public interface IDlnaService extends IInterface {
    boolean checkHasPermission() throws RemoteException;

    void checkShowPermission() throws RemoteException;

    List<DeviceInfo> getConnectedDevice() throws RemoteException;

    long getCurrentProgress() throws RemoteException;

    String getEngineName() throws RemoteException;

    int getPlayState() throws RemoteException;

    boolean hasDeviceConnected() throws RemoteException;

    void pause() throws RemoteException;

    void resume() throws RemoteException;

    void stop() throws RemoteException;

    void seekTo(int position) throws RemoteException;

    void setVolume(int volume) throws RemoteException;

    void startPlayMedia(MediaSource source) throws RemoteException;

    void registerConnectStateListener(IConnectStateListener listener) throws RemoteException;

    void unregisterConnectStateListener(IConnectStateListener listener) throws RemoteException;

    void registerControlListener(IDeviceControlListener listener) throws RemoteException;

    void unregisterControlListener(IDeviceControlListener listener) throws RemoteException;

    void registerPermissionResultListener(IDlnaPermissionResultListener listener) throws RemoteException;

    void unregisterPermissionResultListener(IDlnaPermissionResultListener listener) throws RemoteException;

    /** Local side of the interface. No remote service implements it here, so a remote binder gives null. */
    abstract class Stub extends Binder implements IDlnaService {
        private static final String DESCRIPTOR = "com.android.dlna.service.sdk.IDlnaService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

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
