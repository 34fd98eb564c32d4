// Stand-in for the synergy (PC / TV link) service's binder interface. The service is a system
// app that isn't here: binding to it never connects.
package com.oplus.synergy.api;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;
import java.util.List;

/**
 * Declares the synergy service's binder calls for file drag and open, casting, commands and
 * callback registration; this Stub has no onTransact override, so incoming calls get only Binder's
 * default handling, unlike an AIDL-generated stub, which dispatches each code to these methods.
 */
public interface ISynergyService extends IInterface {
    int dragFileOnRemote(List<FileInfo> files) throws RemoteException;

    int getDisplayState() throws RemoteException;

    String getSdkVersion() throws RemoteException;

    boolean isCastingPC() throws RemoteException;

    boolean isConnected() throws RemoteException;

    boolean isPCConnectSupport() throws RemoteException;

    int openFileOnRemote(FileInfo fileInfo) throws RemoteException;

    void registerFileTransferCallback(ISynergyFileTransferCallback callback) throws RemoteException;

    void unregisterFileTransferCallback(ISynergyFileTransferCallback callback) throws RemoteException;

    void registerTVStreamCallback(ISynergyResponseCallback callback) throws RemoteException;

    void unregisterTVStreamCallback(ISynergyResponseCallback callback) throws RemoteException;

    boolean setCommand(String category, String command) throws RemoteException;

    boolean setCommandWithCategory(String category, String command, String extra) throws RemoteException;

    void startMirrorCast() throws RemoteException;

    void stopMirrorCast() throws RemoteException;

    int transFileState(int state, String fileMd5) throws RemoteException;

    /** Local side of the interface. No remote service implements it here, so a remote binder gives null. */
    abstract class Stub extends Binder implements ISynergyService {
        private static final String DESCRIPTOR = "com.oplus.synergy.api.ISynergyService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ISynergyService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            return local instanceof ISynergyService ? (ISynergyService) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
