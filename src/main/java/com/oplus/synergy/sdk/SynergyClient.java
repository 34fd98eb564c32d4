/*
 * Binds to the synergy service and forwards each client call to the ISynergyService proxy it
 * receives. App callbacks are wrapped in two router objects that the service calls back into. open
 * binds unless already bound; onServiceConnected stores the proxy, registers both routers and
 * notifies the delegate; close unregisters them and unbinds. Each forwarding method reads mService
 * once, returns a fallback (false, -1, -3 or a message) when it is null, and returns the same
 * fallback on RemoteException.
 */
package com.oplus.synergy.sdk;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.heytap.synergy.api.ISynergyService;
import com.heytap.synergy.api.Response;
import com.heytap.synergy.api.router.SynergyFileTransferCallbackRouter;
import com.heytap.synergy.api.router.SynergyResponseCallbackRouter;
import com.heytap.synergy.sdk.bean.DisplayState;
import com.heytap.synergy.sdk.bean.SynergyFilePosition;
import com.oplus.aiunit.vision.ListJoiner;
import com.oplus.synergy.api.FileInfo;
import com.oplus.synergy.sdk.bean.SynergyFileInfo;
import com.oplus.synergy.sdk.listener.SynergyClientManagerDelegate;
import com.oplus.synergy.sdk.listener.SynergyFileTransferCallback;
import com.oplus.synergy.sdk.listener.SynergyResponseCallback;

import java.util.List;

public class SynergyClient implements ISynergyClient {
    private static final String FEATURE_PCCONNECT = "oplus.software.pcconnect.support";
    private static final String FEATURE_PCCONNECT_DISABLED = "oplus.heysynergy.pcconnect.disable";
    private static final String TAG = "SynergyClient";
    private Context mContext;
    /**
     * True from a connect with a non-null proxy until close or onServiceDisconnected. Callback
     * registration and the first branch of close both depend on it.
     */
    private boolean mIsBind;
    /**
     * Holds bindService's result, so close can still unbind a request that was accepted before any
     * proxy arrived.
     */
    private boolean mIsBinding;
    /**
     * Gets onOpen and onClose. Both open methods do nothing at all unless one is registered.
     */
    private SynergyClientManagerDelegate mManagerDelegate;
    /**
     * One shared connection object is used for every bind and unbind, because unbindService must
     * receive the same instance that was bound.
     */
    private ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.d(SynergyClient.TAG, "onServiceConnected");
            // asInterface turns the raw binder into the proxy. If it yields null, the client stays
            // unbound and only an error is logged.
            SynergyClient.this.mService = ISynergyService.Stub.asInterface(service);
            if (SynergyClient.this.mService != null) {
                SynergyClient.this.mIsBind = true;
                // Both routers are registered on every connect, so callbacks set before open, or
                // before a reconnect, reach the service without the app registering them again.
                try {
                    SynergyClient.this.mService.registerFileTransferCallback(SynergyClient.this.mSynergyFileTransferCallbackRouter);
                    SynergyClient.this.mService.registerTVStreamCallback(SynergyClient.this.mSynergyTVStreamCallbackRouter);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                // onOpen is still sent when the registrations threw, so the delegate can be open
                // while the routers are not registered.
                if (SynergyClient.this.mManagerDelegate != null) {
                    SynergyClient.this.mManagerDelegate.onOpen();
                    return;
                }
                return;
            }
            Log.e(SynergyClient.TAG, "onServiceConnected but ISynergyService is null");
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.d(SynergyClient.TAG, "onServiceDisconnected");
            // A dropped connection clears the proxy and the bind flag, so later calls take their
            // fallbacks. mIsBinding is left as it is, so close can still unbind.
            SynergyClient.this.mService = null;
            SynergyClient.this.mIsBind = false;
            if (SynergyClient.this.mManagerDelegate != null) {
                SynergyClient.this.mManagerDelegate.onClose();
            }
        }
    };
    private SynergyFileTransferCallbackRouter mSynergyFileTransferCallbackRouter;
    private ISynergyService mService;
    private SynergyResponseCallbackRouter mSynergyTVStreamCallbackRouter;

    /**
     * The routers are created once and kept for the client's lifetime, so the same instances are
     * registered and unregistered across bind cycles. Their null checks below can only fail if
     * these fields were cleared elsewhere.
     */
    public SynergyClient(Context context) {
        this.mContext = context;
        this.mSynergyFileTransferCallbackRouter = new SynergyFileTransferCallbackRouter();
        this.mSynergyTVStreamCallbackRouter = new SynergyResponseCallbackRouter();
    }

    @Override
    public void startMirrorCast() {
        // Copying the field into a local keeps the null check and the call on one reference, even
        // if a connection callback clears mService in between.
        ISynergyService iSynergyService = this.mService;
        if (iSynergyService == null) {
            Log.e(TAG, "mService = null");
            return;
        }
        try {
            iSynergyService.startMirrorCast();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void stopMirrorCast() {
        ISynergyService iSynergyService = this.mService;
        if (iSynergyService == null) {
            Log.e(TAG, "mService = null");
            return;
        }
        try {
            iSynergyService.stopMirrorCast();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Answers false both when unbound and when the remote call fails, so false does not prove the
     * feature is absent.
     */
    @Override
    public boolean isPCConnectSupport() {
        ISynergyService iSynergyService = this.mService;
        if (iSynergyService == null) {
            Log.e(TAG, "mService = null");
            return false;
        }
        try {
            return iSynergyService.isPCConnectSupport();
        } catch (RemoteException e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public boolean isCastingPC() {
        ISynergyService iSynergyService = this.mService;
        if (iSynergyService == null) {
            Log.e(TAG, "mService = null");
            return false;
        }
        try {
            return iSynergyService.isCastingPC();
        } catch (RemoteException e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public boolean isConnected() {
        ISynergyService iSynergyService = this.mService;
        if (iSynergyService == null) {
            Log.e(TAG, "mService = null");
            return false;
        }
        try {
            return iSynergyService.isConnected();
        } catch (RemoteException e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public int getDisplayState() {
        // Returns -1 both when unbound and on RemoteException, so callers cannot tell those cases
        // apart. Unlike the boolean queries, it logs nothing on the unbound path.
        ISynergyService iSynergyService = this.mService;
        if (iSynergyService == null) {
            return -1;
        }
        try {
            return iSynergyService.getDisplayState();
        } catch (RemoteException e) {
            e.printStackTrace();
            return -1;
        }
    }

    @Override
    public void registerClientManagerDelegate(SynergyClientManagerDelegate delegate) {
        this.mManagerDelegate = delegate;
    }

    @Override
    public void unRegisterClientManagerDelegate() {
        this.mManagerDelegate = null;
    }

    @Override
    public boolean setCommand(String command, String commandJson) {
        ISynergyService iSynergyService = this.mService;
        if (iSynergyService == null) {
            return false;
        }
        try {
            return iSynergyService.setCommand(command, commandJson);
        } catch (RemoteException e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public boolean setCommand(String command, String commandJson, String category) {
        ISynergyService iSynergyService = this.mService;
        if (iSynergyService == null) {
            Log.e(TAG, "mService = null");
            return false;
        }
        try {
            return iSynergyService.setCommandWithCategory(command, commandJson, category);
        } catch (RemoteException e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public String getSdkVersion() {
        // Never returns null: when unbound or on failure it returns a descriptive string instead
        // of a version.
        ISynergyService iSynergyService = this.mService;
        if (iSynergyService == null) {
            return "service not connected";
        }
        try {
            return iSynergyService.getSdkVersion();
        } catch (RemoteException e) {
            e.printStackTrace();
            return "RemoteException";
        }
    }

    @Override
    public void registerFileTransferCallback(final SynergyFileTransferCallback synergyFileTransferCallback) throws RemoteException {
        if (this.mSynergyFileTransferCallbackRouter == null) {
            return;
        }
        this.mSynergyFileTransferCallbackRouter.setAppCallback(new com.heytap.synergy.sdk.listener.SynergyFileTransferCallback() {
            @Override
            public List<com.heytap.synergy.sdk.bean.SynergyFileInfo> onGetFileInfo(SynergyFilePosition filePosition) {
                return TransferUtils.transfer(synergyFileTransferCallback.onGetFileInfo(TransferUtils.transfer(filePosition)));
            }

            @Override
            public boolean onFileOpenSaved(String path, String uri) {
                return synergyFileTransferCallback.onFileOpenSaved(path, uri);
            }

            @Override
            public void onFileOpen(com.heytap.synergy.sdk.bean.SynergyFileInfo file) {
                synergyFileTransferCallback.onFileOpen(TransferUtils.transfer(file));
            }

            @Override
            public void onFileOpenSuccess(com.heytap.synergy.sdk.bean.SynergyFileInfo file) {
                synergyFileTransferCallback.onFileOpenSuccess(TransferUtils.transfer(file));
            }

            @Override
            public void onFileOpenFail(com.heytap.synergy.sdk.bean.SynergyFileInfo file) {
                synergyFileTransferCallback.onFileOpenFail(TransferUtils.transfer(file));
            }

            @Override
            public void onDisplayStateChange(DisplayState state) {
                synergyFileTransferCallback.onDisplayStateChange(TransferUtils.transfer(state));
            }
        });
        // The router is pushed to the service here only when already bound. Otherwise
        // onServiceConnected registers it on the next connect.
        ISynergyService iSynergyService = this.mService;
        if (iSynergyService != null && this.mIsBind) {
            iSynergyService.registerFileTransferCallback(this.mSynergyFileTransferCallbackRouter);
        }
    }

    @Override
    public void unregisterFileTransferCallback(SynergyFileTransferCallback callback) throws RemoteException {
        if (this.mSynergyFileTransferCallbackRouter == null) {
            return;
        }
        this.mSynergyFileTransferCallbackRouter.setAppCallback(null);
        ISynergyService iSynergyService = this.mService;
        if (iSynergyService != null && this.mIsBind) {
            iSynergyService.unregisterFileTransferCallback(this.mSynergyFileTransferCallbackRouter);
        }
    }

    @Override
    public void registerResponseCallback(final SynergyResponseCallback synergyResponseCallback) {
        SynergyResponseCallbackRouter synergyResponseCallbackRouter = this.mSynergyTVStreamCallbackRouter;
        if (synergyResponseCallbackRouter != null) {
            synergyResponseCallbackRouter.setCallback(new com.heytap.synergy.sdk.listener.SynergyResponseCallback() {
                @Override
                public void onCallback(Response response) {
                    synergyResponseCallback.onCallback(TransferUtils.transfer(response));
                }

                @Override
                public void onWebSocketConnected() {
                    synergyResponseCallback.onWebSocketConnected();
                }

                @Override
                public void onWebSocketDisConnected() {
                    synergyResponseCallback.onWebSocketDisConnected();
                }
            });
        }
    }

    @Override
    public void unRegisterResponseCallback(SynergyResponseCallback callback) {
        SynergyResponseCallbackRouter synergyResponseCallbackRouter = this.mSynergyTVStreamCallbackRouter;
        if (synergyResponseCallbackRouter != null) {
            synergyResponseCallbackRouter.setCallback(null);
        }
    }

    @Override
    public void open() {
        ListJoiner.appendAndLog(new StringBuilder("open mIsBind:"), this.mIsBind, TAG);
        SynergyClientManagerDelegate synergyClientManagerDelegate = this.mManagerDelegate;
        if (synergyClientManagerDelegate == null) {
            Log.d(TAG, "not register SynergyClientManagerDelegate");
        } else if (!this.mIsBind) {
            Intent intent = new Intent();
            intent.setAction("com.heytap.synergy.service.command");
            intent.setPackage(SynergyClientBuilder.SYNERGY_PACKAGE_NAME);
            // Flag 1 is Context.BIND_AUTO_CREATE, which starts the service if needed. onOpen comes
            // later from onServiceConnected; the boolean returned here only says the request was
            // accepted.
            this.mIsBinding = this.mContext.bindService(intent, this.mServiceConnection, 1);
        } else {
            synergyClientManagerDelegate.onOpen();
        }
    }

    @Override
    public void open(Intent intent) {
        ListJoiner.appendAndLog(new StringBuilder("open with intent, mIsBind:"), this.mIsBind, TAG);
        SynergyClientManagerDelegate synergyClientManagerDelegate = this.mManagerDelegate;
        if (synergyClientManagerDelegate == null) {
            Log.d(TAG, "not register SynergyClientManagerDelegate");
        } else if (!this.mIsBind) {
            // Same as open() except that the caller's intent chooses the service, so it must
            // resolve to a component that returns an ISynergyService binder.
            this.mIsBinding = this.mContext.bindService(intent, this.mServiceConnection, 1);
        } else {
            synergyClientManagerDelegate.onOpen();
        }
    }

    @Override
    public void close() {
        ListJoiner.appendAndLog(new StringBuilder("close mIsBind:"), this.mIsBind, TAG);
        if (this.mIsBind) {
            this.mIsBind = false;
            SynergyClientManagerDelegate synergyClientManagerDelegate = this.mManagerDelegate;
            if (synergyClientManagerDelegate != null) {
                synergyClientManagerDelegate.onClose();
            }
            try {
                // mService needs no null check here, because mIsBind is set only alongside a
                // non-null proxy and cleared whenever the proxy is dropped.
                this.mService.unregisterFileTransferCallback(this.mSynergyFileTransferCallbackRouter);
                this.mService.unregisterTVStreamCallback(this.mSynergyTVStreamCallbackRouter);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            this.mContext.unbindService(this.mServiceConnection);
            this.mIsBinding = false;
            // With the proxy gone, every forwarding method returns its fallback until the next
            // successful open.
            this.mService = null;
            return;
        }
        // Pending bind with no connection yet: no routers were registered, so unbinding is enough.
        if (this.mIsBinding) {
            this.mIsBinding = false;
            this.mContext.unbindService(this.mServiceConnection);
            return;
        }
        Log.d(TAG, "is closing");
    }

    @Override
    public int openFileOnRemote(SynergyFileInfo fileInfo) {
        ISynergyService iSynergyService = this.mService;
        if (iSynergyService == null) {
            // Returns -3 both when unbound and on RemoteException.
            return -3;
        }
        try {
            // Converts the app's file info with TransferUtils first, then builds the service's
            // FileInfo type from that result.
            return iSynergyService.openFileOnRemote(com.heytap.synergy.api.FileInfo.fromSynergyFileInfo(TransferUtils.transfer(fileInfo)));
        } catch (RemoteException e) {
            e.printStackTrace();
            return -3;
        }
    }

    @Override
    public int transFileState(int sendResult, String resultMessage) {
        ISynergyService iSynergyService = this.mService;
        if (iSynergyService == null) {
            return -3;
        }
        try {
            return iSynergyService.transFileState(sendResult, resultMessage);
        } catch (RemoteException e) {
            e.printStackTrace();
            return -3;
        }
    }

    @Override
    public int dragFileOnRemote(List<FileInfo> fileInfoList) {
        ISynergyService iSynergyService = this.mService;
        if (iSynergyService == null) {
            return -3;
        }
        try {
            // The whole list is converted in one pass before it crosses the binder.
            return iSynergyService.dragFileOnRemote(TransferUtils.filesListTransfer(fileInfoList));
        } catch (RemoteException e) {
            e.printStackTrace();
            return -3;
        }
    }

    @Override
    public void linkToDeath(IBinder.DeathRecipient recipient) {
        ISynergyService iSynergyService = this.mService;
        if (iSynergyService != null) {
            try {
                Log.d("SynergyClientManager", "linkToDeath");
                iSynergyService.asBinder().linkToDeath(recipient, 0);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void unlinkToDeath(IBinder.DeathRecipient recipient) {
        Log.d("SynergyClientManager", "unlinkToDeath");
        if (this.mService != null) {
            this.mService.asBinder().unlinkToDeath(recipient, 0);
        }
    }
}
