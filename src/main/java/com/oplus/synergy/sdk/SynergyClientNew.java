/*
 * Binds to a remote synergy service through an Android ServiceConnection and turns each
 * ISynergyService call into a local call that returns a fixed fallback value instead of throwing
 * when the service is absent or a RemoteException occurs. open picks the target package from a
 * meta-data flag of the linker package and requests the bind. The connection callback then stores
 * the service, registers both callback routers with it and reports onOpen to the delegate. close
 * reverses this: it reports onClose, unregisters the routers and unbinds. mService, mIsBind and
 * mBindRequested are the shared state that the other methods check before reaching the service.
 */
package com.oplus.synergy.sdk;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.oplus.aiunit.vision.VisionLogHelper;
import com.oplus.synergy.api.FileInfo;
import com.oplus.synergy.api.ISynergyService;
import com.oplus.synergy.api.router.SynergyFileTransferCallbackRouter;
import com.oplus.synergy.api.router.SynergyResponseCallbackRouter;
import com.oplus.synergy.sdk.bean.SynergyFileInfo;
import com.oplus.synergy.sdk.listener.SynergyClientManagerDelegate;
import com.oplus.synergy.sdk.listener.SynergyFileTransferCallback;
import com.oplus.synergy.sdk.listener.SynergyResponseCallback;

import java.util.List;

/**
 * 描述 SynergyClient实现
 */
public class SynergyClientNew implements ISynergyClient {
    private static final String TAG = "SynergyClient";
    /**
     * Package whose meta-data checkMergeFlag reads; it becomes the bind target when that flag is
     * set.
     */
    private static final String LINKER_PACKAGE = "com.oplus.linker";
    private static final String FEATURE_PCCONNECT = "oplus.software.pcconnect.support";
    private static final String FEATURE_PCCONNECT_DISABLED = "oplus.heysynergy.pcconnect.disable";

    /**
     * Receives onOpen and onClose; open does nothing while it is null, and the connection
     * callbacks skip it then.
     */
    private SynergyClientManagerDelegate mManagerDelegate;
    /**
     * Set only by onServiceConnected and cleared by onServiceDisconnected and close; every remote
     * call checks it for null first.
     */
    private ISynergyService mService;
    private ServiceConnection mServiceConnection;
    /**
     * The routers, not the app callbacks, are what the service holds; app callbacks are swapped
     * inside them without a new remote registration.
     */
    private SynergyFileTransferCallbackRouter mSynergyFileTransferCallbackRouter;
    private SynergyResponseCallbackRouter mSynergyTVStreamCallbackRouter;
    /**
     * True only between a non-null onServiceConnected and the next disconnect or close.
     */
    private boolean mIsBind;
    /**
     * True once bindService has returned true, until close. It lets close unbind when the service
     * never connected or has since disconnected, and it keeps close from unbinding a connection
     * that was never bound, which Android rejects with IllegalArgumentException.
     */
    private boolean mBindRequested;
    private Context mContext;

    public SynergyClientNew(Context context) {
        mServiceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName className, IBinder binder) {
                Log.d(TAG, "onServiceConnected");
                // A null result from asInterface leaves mIsBind false, so the delegate gets no
                // onOpen.
                mService = ISynergyService.Stub.asInterface(binder);
                if (mService != null) {
                    mIsBind = true;
                    // The routers are registered on every connection, so app callbacks set before
                    // the bind start receiving events once it completes; a RemoteException here is
                    // only printed, and onOpen still follows.
                    try {
                        mService.registerFileTransferCallback(mSynergyFileTransferCallbackRouter);
                        mService.registerTVStreamCallback(mSynergyTVStreamCallbackRouter);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                    if (mManagerDelegate != null) {
                        mManagerDelegate.onOpen();
                    }
                } else {
                    Log.e(TAG, "onServiceConnected but ISynergyService is null");
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                Log.d(TAG, "onServiceDisconnected");
                // The bind itself is kept: mBindRequested stays true, so a later close still
                // unbinds through its else branch.
                mService = null;
                mIsBind = false;
                if (mManagerDelegate != null) {
                    mManagerDelegate.onClose();
                }
            }
        };
        mContext = context;
        mSynergyFileTransferCallbackRouter = new SynergyFileTransferCallbackRouter();
        mSynergyTVStreamCallbackRouter = new SynergyResponseCallbackRouter();
    }

    /**
     * getBoolean yields false when the key is missing. Any exception, such as the package not
     * being installed or having no meta-data bundle, is logged and also yields false, so open
     * falls back to the default target.
     */
    private boolean checkMergeFlag(Context context) {
        try {
            PackageManager packageManager = context.getPackageManager();
            if (packageManager != null) {
                ApplicationInfo info = packageManager.getApplicationInfo(LINKER_PACKAGE,
                        PackageManager.GET_META_DATA);
                Bundle metaData = info.metaData;
                boolean flag = metaData.getBoolean("heysynergy_op_merge");
                Log.d(TAG, "merge flag result -> " + flag);
                return flag;
            }
        } catch (Exception e) {
            Log.e(TAG, "get package error" + e);
        }
        return false;
    }

    @Override
    public void close() {
        VisionLogHelper.appendBoolAndLog(new StringBuilder(). append("close mIsBind:"), mIsBind, TAG);
        // onServiceDisconnected is not invoked for an explicit unbind, so onClose is reported
        // here, before the routers are unregistered and the connection is unbound.
        if (mIsBind) {
            mIsBind = false;
            if (mManagerDelegate != null) {
                mManagerDelegate.onClose();
            }
            try {
                mService.unregisterFileTransferCallback(mSynergyFileTransferCallbackRouter);
                mService.unregisterTVStreamCallback(mSynergyTVStreamCallbackRouter);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            mBindRequested = false;
            mContext.unbindService(mServiceConnection);
            mService = null;
        } else {
            Log.d(TAG, "is closing");
            // Not bound but a bind was requested, either still pending or lost through a
            // disconnect: unbinding releases that connection.
            if (mBindRequested) {
                mBindRequested = false;
                mContext.unbindService(mServiceConnection);
            }
        }
    }

    /**
     * -3 is returned both when no service is connected and when the call throws, so callers cannot
     * tell the two apart; openFileOnRemote and transFileState use the same code.
     */
    @Override
    public int dragFileOnRemote(List<FileInfo> fileInfoList) {
        if (mService != null) {
            try {
                return mService.dragFileOnRemote(fileInfoList);
            } catch (RemoteException e) {
                e.printStackTrace();
                return -3;
            }
        } else {
            return -3;
        }
    }

    @Override
    public int getDisplayState() {
        if (mService != null) {
            try {
                return mService.getDisplayState();
            } catch (RemoteException e) {
                e.printStackTrace();
                return -1;
            }
        } else {
            return -1;
        }
    }

    /**
     * On failure a description such as "service not connected" is returned instead of a version,
     * so callers that parse the result must handle these strings.
     */
    @Override
    public String getSdkVersion() {
        if (mService != null) {
            try {
                return mService.getSdkVersion();
            } catch (RemoteException e) {
                e.printStackTrace();
                return "RemoteException";
            }
        } else {
            return "service not connected";
        }
    }

    @Override
    public boolean isCastingPC() {
        if (mService == null) {
            Log.e(TAG, "mService = null");
            return false;
        }
        try {
            return mService.isCastingPC();
        } catch (RemoteException e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public boolean isConnected() {
        if (mService == null) {
            Log.e(TAG, "mService = null");
            return false;
        }
        try {
            return mService.isConnected();
        } catch (RemoteException e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public boolean isPCConnectSupport() {
        if (mService == null) {
            Log.e(TAG, "mService = null");
            return false;
        }
        try {
            return mService.isPCConnectSupport();
        } catch (RemoteException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Does nothing when not connected, so a recipient passed before onOpen is never linked.
     */
    @Override
    public void linkToDeath(IBinder.DeathRecipient deathRecipient) {
        if (mService != null) {
            try {
                Log.d("SynergyClientManager", "linkToDeath");
                mService.asBinder().linkToDeath(deathRecipient, 0);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Needs a registered delegate, otherwise it returns without binding. When already bound,
     * onOpen is called at once on the caller's thread instead of after a new bind.
     */
    @Override
    public void open() {
        VisionLogHelper.appendBoolAndLog(new StringBuilder(). append("open mIsBind:"), mIsBind, TAG);
        if (mManagerDelegate == null) {
            Log.d(TAG, "not register SynergyClientManagerDelegate");
            return;
        }
        if (!mIsBind) {
            Intent intent = new Intent();
            intent.setAction("com.oplus.synergy.service.command");
            String mode;
            // Without the merge flag the intent targets com.oplus.synergy; with it, the linker
            // package receives the same action. mode is only logged to record the choice.
            if (!checkMergeFlag(mContext)) {
                mode = "1111";
                intent.setPackage("com.oplus.synergy");
            } else {
                mode = "22222";
                intent.setPackage(LINKER_PACKAGE);
            }
            Log.d(TAG, mode);
            // If binding fails, no onOpen or onClose follows.
            if (mContext.bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE)) {
                mBindRequested = true;
            }
        } else {
            mManagerDelegate.onOpen();
        }
    }

    /**
     * Same flow as open(), but the caller supplies the bind intent, so no merge-flag lookup is
     * done.
     */
    @Override
    public void open(Intent middleWareIntent) {
        VisionLogHelper.appendBoolAndLog(
                new StringBuilder(). append("open with intent, mIsBind:"),
                mIsBind,
                TAG
        );
        if (mManagerDelegate == null) {
            Log.d(TAG, "not register SynergyClientManagerDelegate");
            return;
        }
        if (!mIsBind) {
            if (mContext.bindService(middleWareIntent, mServiceConnection,
                    Context.BIND_AUTO_CREATE)) {
                mBindRequested = true;
            }
        } else {
            mManagerDelegate.onOpen();
        }
    }

    @Override
    public int openFileOnRemote(SynergyFileInfo fileInfo) {
        if (mService != null) {
            try {
                // The SDK bean is converted to the API FileInfo before it crosses the binder.
                return mService.openFileOnRemote(FileInfo.fromSynergyFileInfo(fileInfo));
            } catch (RemoteException e) {
                e.printStackTrace();
                return -3;
            }
        } else {
            return -3;
        }
    }

    @Override
    public void registerClientManagerDelegate(SynergyClientManagerDelegate delegate) {
        mManagerDelegate = delegate;
    }

    /**
     * The app callback is stored in the router even while not connected and reaches the service at
     * the next onServiceConnected. When connected, the router is registered again, and a
     * RemoteException propagates to the caller.
     */
    @Override
    public void registerFileTransferCallback(SynergyFileTransferCallback callback)
            throws RemoteException {
        if (mSynergyFileTransferCallbackRouter == null) {
            return;
        }
        mSynergyFileTransferCallbackRouter.setAppCallback(callback);
        if (mService != null && mIsBind) {
            mService.registerFileTransferCallback(mSynergyFileTransferCallbackRouter);
        }
    }

    /**
     * Only the router's callback is replaced; the router itself is registered for TV stream events
     * in onServiceConnected.
     */
    @Override
    public void registerResponseCallback(SynergyResponseCallback callback) {
        if (mSynergyTVStreamCallbackRouter != null) {
            mSynergyTVStreamCallbackRouter.setCallback(callback);
        }
    }

    @Override
    public boolean setCommand(String cmd, String data) {
        if (mService == null) {
            return false;
        }
        try {
            return mService.setCommand(cmd, data);
        } catch (RemoteException e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public boolean setCommand(String cmd, String data, String device) {
        if (mService == null) {
            Log.e(TAG, "mService = null");
            return false;
        }
        try {
            return mService.setCommandWithCategory(cmd, data, device);
        } catch (RemoteException e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public void startMirrorCast() {
        if (mService == null) {
            Log.e(TAG, "mService = null");
        } else {
            try {
                mService.startMirrorCast();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void stopMirrorCast() {
        if (mService == null) {
            Log.e(TAG, "mService = null");
        } else {
            try {
                mService.stopMirrorCast();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public int transFileState(int fileState, String serviceStatus) {
        if (mService != null) {
            try {
                return mService.transFileState(fileState, serviceStatus);
            } catch (RemoteException e) {
                e.printStackTrace();
                return -3;
            }
        } else {
            return -3;
        }
    }

    @Override
    public void unRegisterClientManagerDelegate() {
        mManagerDelegate = null;
    }

    /**
     * The argument is not compared; whatever callback the router holds is cleared.
     */
    @Override
    public void unRegisterResponseCallback(SynergyResponseCallback callback) {
        if (mSynergyTVStreamCallbackRouter != null) {
            mSynergyTVStreamCallbackRouter.setCallback(null);
        }
    }

    /**
     * The boolean result of unlinkToDeath is ignored; nothing happens when not connected.
     */
    @Override
    public void unlinkToDeath(IBinder.DeathRecipient deathRecipient) {
        Log.d("SynergyClientManager", "unlinkToDeath");
        if (mService != null) {
            mService.asBinder().unlinkToDeath(deathRecipient, 0);
        }
    }

    /**
     * Clears the router's app callback regardless of the argument and then, if connected,
     * unregisters the router; the next onServiceConnected registers it again.
     */
    @Override
    public void unregisterFileTransferCallback(SynergyFileTransferCallback callback)
            throws RemoteException {
        if (mSynergyFileTransferCallbackRouter == null) {
            return;
        }
        mSynergyFileTransferCallbackRouter.setAppCallback(null);
        if (mService != null && mIsBind) {
            mService.unregisterFileTransferCallback(mSynergyFileTransferCallbackRouter);
        }
    }
}
