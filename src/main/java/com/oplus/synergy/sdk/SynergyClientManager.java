/*
 * Wraps one ISynergyClient built by SynergyClientBuilder from the application context and forwards
 * every public call to it, returning whatever that client returns. Each forwarding method first
 * passes the field through synergyClientNotNull, so a manager whose client was never built asks
 * the builder for one instead of dereferencing null. Registration, open and close all reach the
 * same client instance only as long as the constructor stored a non-null client.
 */
package com.oplus.synergy.sdk;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.oplus.synergy.api.FileInfo;
import com.oplus.synergy.sdk.bean.SynergyFileInfo;
import com.oplus.synergy.sdk.listener.SynergyClientManagerDelegate;
import com.oplus.synergy.sdk.listener.SynergyFileTransferCallback;
import com.oplus.synergy.sdk.listener.SynergyResponseCallback;

import java.util.List;

public class SynergyClientManager {
    private static final String TAG = "SynergyClientManager";

    /**
     * Assigned only in the constructor and never reassigned, not even by synergyClientNotNull; it
     * stays null when the constructor got a null context.
     */
    private ISynergyClient mSynergyClient;
    private Context mContext;

    /**
     * A null context only logs and returns, leaving mContext and mSynergyClient null; the object
     * is still usable, but every call then goes through the fallback in synergyClientNotNull.
     */
    public SynergyClientManager(Context context) {
        if (context == null) {
            Log.e(TAG, "SynergyClientManager, context is null");
            return;
        }
        // The application context is kept rather than the caller's, so the manager holds no
        // reference to an Activity or another short-lived context.
        mContext = context.getApplicationContext();
        mSynergyClient = SynergyClientBuilder.getInstance().build(mContext);
    }

    /**
     * Returns the given client or, when it is null, a freshly built one. The new client is not
     * stored, so with a null field each call asks the builder again, and state set through one
     * call, such as a registered delegate, carries over only if the builder returns the same
     * instance.
     */
    private ISynergyClient synergyClientNotNull(ISynergyClient synergyClient) {
        if (synergyClient == null) {
            Log.e(TAG, "synergyClient is null!");
            return SynergyClientBuilder.getInstance().build(mContext);
        }
        return synergyClient;
    }

    public void close() {
        synergyClientNotNull(mSynergyClient).close();
    }

    public int dragFileOnRemote(List<FileInfo> fileInfoList) {
        return synergyClientNotNull(mSynergyClient).dragFileOnRemote(fileInfoList);
    }

    public int getDisplayState() {
        return synergyClientNotNull(mSynergyClient).getDisplayState();
    }

    public String getSdkVersion() {
        return synergyClientNotNull(mSynergyClient).getSdkVersion();
    }

    public boolean isCastingPC() {
        return synergyClientNotNull(mSynergyClient).isCastingPC();
    }

    public boolean isConnected() {
        return synergyClientNotNull(mSynergyClient).isConnected();
    }

    public boolean isPCConnectSupport() {
        return synergyClientNotNull(mSynergyClient).isPCConnectSupport();
    }

    public void linkToDeath(IBinder.DeathRecipient recipient) {
        synergyClientNotNull(mSynergyClient).linkToDeath(recipient);
    }

    public void open() {
        synergyClientNotNull(mSynergyClient).open();
    }

    public void open(Intent middleWareIntent) {
        synergyClientNotNull(mSynergyClient).open(middleWareIntent);
    }

    public int openFileOnRemote(SynergyFileInfo sourceFileInfo) {
        return synergyClientNotNull(mSynergyClient).openFileOnRemote(sourceFileInfo);
    }

    /**
     * With SynergyClientNew as the client, the delegate must be registered before open, because
     * open returns without binding while none is set.
     */
    public void registerClientManagerDelegate(SynergyClientManagerDelegate delegate) {
        synergyClientNotNull(mSynergyClient).registerClientManagerDelegate(delegate);
    }

    /**
     * Unlike most calls here, a RemoteException from the client is not caught but reaches the
     * caller; unregisterFileTransferCallback behaves the same way.
     */
    public void registerFileTransferCallback(SynergyFileTransferCallback callback) throws RemoteException {
        synergyClientNotNull(mSynergyClient).registerFileTransferCallback(callback);
    }

    public void registerResponseCallback(SynergyResponseCallback callback) {
        synergyClientNotNull(mSynergyClient).registerResponseCallback(callback);
    }

    public boolean setCommand(String key, String value) {
        return synergyClientNotNull(mSynergyClient).setCommand(key, value);
    }

    public boolean setCommand(String key, String value, String category) {
        return synergyClientNotNull(mSynergyClient).setCommand(key, value, category);
    }

    public void startMirrorCast() {
        synergyClientNotNull(mSynergyClient).startMirrorCast();
    }

    public void stopMirrorCast() {
        synergyClientNotNull(mSynergyClient).stopMirrorCast();
    }

    public int transFileState(int state, String urlString) {
        return synergyClientNotNull(mSynergyClient).transFileState(state, urlString);
    }

    public void unRegisterClientManagerDelegate() {
        synergyClientNotNull(mSynergyClient).unRegisterClientManagerDelegate();
    }

    public void unRegisterResponseCallback(SynergyResponseCallback callback) {
        synergyClientNotNull(mSynergyClient).unRegisterResponseCallback(callback);
    }

    public void unlinkToDeath(IBinder.DeathRecipient recipient) {
        synergyClientNotNull(mSynergyClient).unlinkToDeath(recipient);
    }

    public void unregisterFileTransferCallback(SynergyFileTransferCallback callback) throws RemoteException {
        synergyClientNotNull(mSynergyClient).unregisterFileTransferCallback(callback);
    }
}
