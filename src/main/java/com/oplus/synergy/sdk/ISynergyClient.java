/*
 * Contract for a client of a remote synergy service. It covers open and close for the connection
 * lifecycle, state queries such as connection, PC casting and display state, and string commands
 * with an optional category. It also covers mirror-cast control, file operations on the remote
 * side, binder death links, and registration of delegate, response and file-transfer callbacks.
 * Callers are expected to open first and register a manager delegate to learn when the service
 * becomes usable.
 */
package com.oplus.synergy.sdk;

import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import com.oplus.synergy.api.FileInfo;
import com.oplus.synergy.sdk.bean.SynergyFileInfo;
import com.oplus.synergy.sdk.listener.SynergyClientManagerDelegate;
import com.oplus.synergy.sdk.listener.SynergyFileTransferCallback;
import com.oplus.synergy.sdk.listener.SynergyResponseCallback;

import java.util.List;

public interface ISynergyClient {
    void close();

    int dragFileOnRemote(List<FileInfo> list);

    int getDisplayState();

    String getSdkVersion();

    boolean isCastingPC();

    boolean isConnected();

    boolean isPCConnectSupport();

    void linkToDeath(IBinder.DeathRecipient deathRecipient);

    void open();

    /**
     * Variant of open where the caller supplies the Intent used to reach the service.
     */
    void open(Intent intent);

    int openFileOnRemote(SynergyFileInfo synergyFileInfo);

    void registerClientManagerDelegate(SynergyClientManagerDelegate synergyClientManagerDelegate);

    /**
     * Declares RemoteException because an implementation may forward the registration straight to
     * the remote service.
     */
    void registerFileTransferCallback(SynergyFileTransferCallback synergyFileTransferCallback) throws RemoteException;

    void registerResponseCallback(SynergyResponseCallback synergyResponseCallback);

    boolean setCommand(String str, String str2);

    /**
     * The third argument adds a category to the command.
     */
    boolean setCommand(String str, String str2, String str3);

    void startMirrorCast();

    void stopMirrorCast();

    int transFileState(int i, String str);

    void unRegisterClientManagerDelegate();

    void unRegisterResponseCallback(SynergyResponseCallback synergyResponseCallback);

    void unlinkToDeath(IBinder.DeathRecipient deathRecipient);

    void unregisterFileTransferCallback(SynergyFileTransferCallback synergyFileTransferCallback) throws RemoteException;
}
