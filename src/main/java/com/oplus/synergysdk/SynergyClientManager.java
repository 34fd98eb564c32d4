/*
 * Binds the app to a system collaboration service and relays its requests and engine sessions,
 * choosing the service's package and action from the OS version value read at construction and
 * from which packages are installed. Callers register a delegate, call init to start the
 * asynchronous bind, wait for the delegate's onOpen from serviceConnection, then use
 * setSynergyRequest and getIManagerSession, and finally deInit. Versions below 24 keep the raw
 * binder and build sessions locally; 24 and above talk to ISynergyCoreService, which pushes
 * sessions back through synergyClientStub. The fields bound, clientStubSet, coreService and binder
 * are shared between the callbacks and the public methods, and sessionList is guarded by
 * sessionLock.
 */
package com.oplus.synergysdk;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.oplus.os.OplusBuild;
import com.oplus.synergy.ISynergyCoreService;
import com.oplus.synergy.ISynergyRequestCallback;
import com.oplus.synergy.bean.ManagerSessionWrapper;
import com.oplus.synergy.bean.SynergyRequest;
import com.oplus.synergysdk.listener.SynergyClientManagerDelegate;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * SynergyClientManager class
 */
public class SynergyClientManager {
    private static final String TAG = "SynergyClientManager";

    // ColorOS版本
    public int colorOsVersion = 0;

    // 是否安装oplus synergy 标志位
    public boolean oplusPkgInstalled = false;

    // 是否安装heytap synergy 标志位
    public boolean heyTapPkgInstalled = false;

    // 上下文
    public final Context context;

    // 绑定标志位
    public boolean bound;

    // IBinder
    public IBinder binder;

    // SynergyClientManagerDelegate
    public SynergyClientManagerDelegate delegate;

    // ISynergyCoreService
    public ISynergyCoreService coreService;

    // 管理模块之间IPC通道
    public final List<ManagerSessionWrapper> sessionList = new ArrayList<>();

    // 同步锁
    public final Object sessionLock = new Object();

    // 是否已给Service设置客户端标志位
    public boolean clientStubSet = false;

    /**
     * synergyService监听
     */
    public final ServiceConnection serviceConnection = new ServiceConnection() {
        // Runs on connection. Both paths set bound and clientStubSet before notifying the
        // delegate, so a setSynergyRequest made from inside onOpen already sees the service as
        // ready.
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.d(TAG, "onServiceConnected() ");
            // Below version 24 the binder is kept raw and never wrapped, because the older service
            // path only uses it as a session binder handed out by getIManagerSession.
            if (colorOsVersion < 24) {
                binder = service;
                bound = true;
                clientStubSet = true;
                if (delegate != null) {
                    Log.d(TAG, "onServiceConnected() call onOpen()");
                    delegate.onOpen();
                } else {
                    Log.e(TAG, "onServiceConnected() mSynergyClientManagerDelegate is: null");
                }
                Log.i(TAG, "onServiceConnected() older OS: " + colorOsVersion + " will return");
                return;
            }
            coreService = ISynergyCoreService.Stub.asInterface(service);
            // If the binder cannot be wrapped, bound stays false and the delegate is not told, so
            // a later init call tries bindService again.
            if (coreService != null) {
                bound = true;
                clientStubSet = true;
                if (delegate != null) {
                    Log.d(TAG, "onServiceConnected() call onOpen()");
                    delegate.onOpen();
                } else {
                    Log.e(TAG, "onServiceConnected() mSynergyClientManagerDelegate is: null");
                }
            } else {
                Log.e(TAG, "onServiceConnected() iSynergyCoreService == null");
            }
        }

        // Clearing coreService makes setSynergyRequest and addClients fail fast until
        // reconnection. Setting clientStubSet to true forces the client stub to be registered
        // again on the next request after a reconnect.
        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.d(TAG, "onServiceDisconnected() ");
            bound = false;
            clientStubSet = true;
            coreService = null;
            if (delegate != null) {
                delegate.onClose();
            }
        }
    };

    /**
     * 方法：SynergyClient Stub 方便远端调用
     */
    public final ISynergyClient.Stub synergyClientStub = new ISynergyClient.Stub() {
        // Called remotely by the service. Any stored wrapper with the same engine name is removed
        // before the new one is appended, so each engine name appears at most once. For example,
        // [A, B] plus a new A' becomes [B, A']. Removal goes through the iterator so the loop does
        // not throw ConcurrentModificationException.
        @Override
        public boolean setIManagerSession(ManagerSessionWrapper manageSessionWrapper) throws RemoteException {
            Log.d(TAG,
                    "setIManagerSession(manageSessionWrapper\uff1a) " + manageSessionWrapper + " mIManagerSessionList: " +
                            sessionList + " address01: " + System.identityHashCode(sessionList));
            if (manageSessionWrapper != null) {
                synchronized (sessionLock) {
                    Iterator<ManagerSessionWrapper> iterator = sessionList.iterator();
                    while (iterator.hasNext()) {
                        ManagerSessionWrapper existing = iterator.next();
                        if (existing != null
                                && existing.getEngineName().equals(manageSessionWrapper.getEngineName())) {
                            iterator.remove();
                            Log.d(TAG, "setIManagerSession() Remove already existed item: "
                                    + manageSessionWrapper.getEngineName());
                            Log.d(TAG, "setIManagerSession() mIManagerSessionList: " + sessionList + " address01: "
                                    + System.identityHashCode(sessionList));
                        }
                    }
                    sessionList.add(manageSessionWrapper);
                    Log.d(TAG, "setIManagerSession() exit. mIManagerSessionList size: " + sessionList.size()
                            + "  mIManagerSessionList\uff1a " + sessionList + " address01: " + System.identityHashCode(
                            sessionList));
                }
                return true;
            }
            Log.e(TAG, "Error some is null: manageSessionWrapper: is null.");
            return false;
        }

        // Returns true for any non-empty name, whether or not a matching wrapper was found and
        // removed. Only a null or empty name gives false.
        @Override
        public boolean removeIManagerSession(String engineName) throws RemoteException {
            Log.d(TAG, "removeIManagerSession() name: " + engineName + " mIManagerSessionList: " + sessionList +
                            " address01: " + sessionList.hashCode());
            if (!TextUtils.isEmpty(engineName)) {
                synchronized (sessionLock) {
                    Iterator<ManagerSessionWrapper> iterator = sessionList.iterator();
                    while (iterator.hasNext()) {
                        ManagerSessionWrapper existing = iterator.next();
                        if (existing != null
                                && existing.getEngineName().equals(engineName)) {
                            iterator.remove();
                            Log.d(TAG, "removeIManagerSession() Remove already existed item: " + engineName);
                            Log.d(TAG, "removeIManagerSession() mIManagerSessionList: " + sessionList + " address01: "
                                    + System.identityHashCode(sessionList));
                        }
                    }
                }
                return true;
            }
            Log.e(TAG, "removeIManagerSession() Error some is null");
            return false;
        }
    };

    /**
     * 构造
     *
     * @param context 上下文
     */
    public SynergyClientManager(Context context) {
        Log.d(TAG, "SynergyClientManager()  :" + this);
        this.context = context;
        colorOsVersion = OplusBuild.getOplusOSVERSION();
        Log.d(TAG, "SynergyClientManager()  ColorOSVersion: " + colorOsVersion);
    }

    /**
     * 检查目标包是否已安装
     *
     * @param context 上下文
     * @param pkgName 目标包名
     * @return 是否安装
     */
    public final boolean isPackageInstalled(Context context, String pkgName) {
        // A uid of 0 serves as the "not found" marker. It stays 0 when the lookup throws, so a
        // missing package yields false rather than an exception.
        int appUid = 0;
        try {
            appUid = context.getPackageManager().getApplicationInfo(pkgName, 128).uid;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, String.format("checkPkgInfo() %s not found", pkgName));
        }
        return appUid != 0;
    }

    /**
     * 添加客户端
     *
     * @param synergyClientContexts 客户端列表
     * @return 是否添加成功
     */
    public boolean addClients(List<ManagerSessionWrapper> synergyClientContexts) {
        Log.d(TAG, "addClients()");
        // Client lists are only forwarded on version 24 and above. Older services have no core
        // interface, so false is returned at once.
        if (colorOsVersion < 24) {
            Log.d(TAG, "addClients() Older Version: " + colorOsVersion + " direct return");
            return false;
        }
        if (coreService == null) {
            Log.e(TAG, "addClients()iSynergyCoreService == null");
            return false;
        }
        // A null or empty list is refused without a remote call, and a RemoteException also ends
        // in false.
        if (synergyClientContexts != null && synergyClientContexts.size() > 0) {
            try {
                coreService.addClients(synergyClientContexts);
                return true;
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            Log.e(TAG, "addClients() Error: synergyClientContexts: " + synergyClientContexts);
        }
        return false;
    }

    /**
     * 释放并解绑serviceConnection
     */
    public void deInit() {
        Log.d(TAG, "deInt() mIsBind: " + bound);
        // When connected, the delegate hears onClose before the connection is released. Here the
        // unbind is not wrapped in a try block, since a bound connection is registered.
        if (bound) {
            bound = false;
            clientStubSet = true;
            if (delegate != null) {
                delegate.onClose();
            }
            context.unbindService(serviceConnection);
        } else {
            // The unbind is still attempted because init may have requested a bind that has not
            // connected yet. If the connection was never registered, Android throws
            // IllegalArgumentException, which is swallowed.
            Log.e(TAG, "already closed or closing");
            try {
                context.unbindService(serviceConnection);
            } catch (IllegalArgumentException e) {
                Log.e(TAG, "deInit() serviceConnection not registered");
            }
        }
        Log.d(TAG, "deInt() mIsBind: " + bound + "  mSetSynergyClientStubFlag: " + clientStubSet);
    }

    /**
     * 获取会话
     *
     * @param engineName 引擎名称
     * @return 会话
     */
    public ManagerSessionWrapper getIManagerSession(String engineName) {
        Log.d(TAG, "getIManagerSession() engineName: " + engineName + " mIManagerSessionList: " + sessionList);
        Log.d(TAG, "getIManagerSession()  address01: " + System.identityHashCode(sessionList));
        // On the older path engineName is ignored. Each call returns a fresh wrapper for the file
        // share engine that holds the raw binder from the connection. Its binder type comes from
        // the install flags set in init, and the second package is checked first.
        if (colorOsVersion < 24) {
            Log.d(TAG, "getIManagerSession() New SDK Older OS Case mIBinder: " + binder + " address01: "
                    + System.identityHashCode(binder));
            ManagerSessionWrapper session = new ManagerSessionWrapper();
            session.setEngineName("com.oplus.linker.synergy.fileshareengine.engine.FileShareEngineService");
            session.setiBinder(binder);
            if (heyTapPkgInstalled) {
                session.setBinderType("BinderTypeHeyTapSynergy");
            } else if (oplusPkgInstalled) {
                session.setBinderType("BinderTypeOplusSynergy");
            }
            return session;
        }
        synchronized (sessionLock) {
            // On the newer path an empty name returns null before the list is scanned. Otherwise
            // the first non-null wrapper with an equal engine name is returned, searched under the
            // lock so remote updates cannot interleave.
            if (TextUtils.isEmpty(engineName)) {
                Log.e(TAG, "getIManagerSession() Error   engineName: " + engineName);
                return null;
            }
            Iterator<ManagerSessionWrapper> iterator = sessionList.iterator();
            while (iterator.hasNext()) {
                ManagerSessionWrapper wrapper = iterator.next();
                if (wrapper != null) {
                    if (wrapper.getEngineName().equals(engineName)) {
                        Log.d(TAG, "getIManagerSession() Success engineName: " + engineName + " result: " + wrapper);
                        return wrapper;
                    }
                }
            }
        }
        Log.e(TAG, "getIManagerSession() error");
        return null;
    }

    /**
     * 初始化
     */
    public void init() {
        Log.d(TAG, "init() mIsBind: "
                + bound + " SynergySDK VersionName: " + "2.0.44" + " mColorOSVersion: " + colorOsVersion);
        // A delegate must be registered first. Without one, init does nothing, because connection
        // results could not be reported.
        if (delegate == null) {
            Log.e(TAG, "init() not register SynergyClientManagerDelegate direct return");
            return;
        }
        // When already bound, no second bind is made and onOpen is reported again right away.
        if (!bound) {
            Intent intent = new Intent();
            if (colorOsVersion >= 24) {
                intent.setAction("com.oplus.synergy.action.bind");
                // The merge flag is read from the metadata of the linker package. Any failure,
                // such as a missing package or a missing metadata bundle, is caught and leaves it
                // false, and then the standalone synergy package is targeted.
                boolean isMerged = false;

                try {
                    PackageManager packageManager = context.getPackageManager();
                    if (packageManager != null) {
                        ApplicationInfo applicationInfo = packageManager
                                .getApplicationInfo("com.oplus.linker", PackageManager.GET_META_DATA);
                        isMerged = applicationInfo.metaData.getBoolean("heysynergy_op_merge");
                        Log.d(TAG, "merge flag result -> " + isMerged);
                    }
                } catch (Exception e) {
                    Log.e(TAG, "get package error", e);
                }
                if (!isMerged) {
                    intent.setPackage("com.oplus.synergy");
                } else {
                    intent.setPackage("com.oplus.linker");
                }
            } else {
                // Both install flags are stored for later use by getIManagerSession. The first
                // package wins when both are installed. With neither installed, init returns
                // without binding, and the delegate is never notified.
                oplusPkgInstalled = isPackageInstalled(context, "com.oplus.synergy");
                heyTapPkgInstalled = isPackageInstalled(context, "com.heytap.synergy");
                Log.d(TAG,
                        "init()  mIsOplusPkg: " + oplusPkgInstalled + " mIsHeyTapPkg: " + heyTapPkgInstalled);
                if (oplusPkgInstalled) {
                    intent.setAction("com.oplus.synergy.service.command");
                    intent.setPackage("com.oplus.synergy");
                } else if (heyTapPkgInstalled) {
                    intent.setAction("com.heytap.synergy.service.command");
                    intent.setPackage("com.heytap.synergy");
                } else {
                    Log.e(TAG, "init() HeySynergy not installed");
                    return;
                }
            }
            // BIND_AUTO_CREATE starts the service if needed. The outcome arrives later through
            // serviceConnection, not as a return value here.
            context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        } else {
            Log.d(TAG, "init() already bind call onOpen()");
            delegate.onOpen();
        }
    }

    /**
     * 注册客户端管理器代理
     *
     * @param delegate 客户端管理器代理
     */
    public void registerClientManagerDelegate(SynergyClientManagerDelegate delegate) {
        // A null delegate is ignored, so any previously registered delegate stays in place.
        Log.d(TAG, "registerClientManagerDelegate()");
        if (delegate != null) {
            Log.d(TAG, "registerClientManagerDelegate() success");
            this.delegate = delegate;
        } else {
            Log.e(TAG, "registerClientManagerDelegate() fail: delegate is null");
        }
    }

    /**
     * 设置协同请求
     *
     * @param synergyRequest    协同请求参数
     * @param data              额外参数
     * @param coreCallback      结果回调
     * @return 是否设置成功
     */
    public boolean setSynergyRequest(SynergyRequest synergyRequest, Bundle data,
            ISynergyRequestCallback coreCallback) {
        // Readiness is checked differently on each path: the older path needs bound, the newer one
        // needs a wrapped coreService.
        if (colorOsVersion < 24 ? !bound : coreService == null) {
            Log.e(TAG, "setSynergyRequest() error");
            return false;
        }
        if (coreCallback == null) {
            Log.e(TAG, "ISynergyRequestCallback callback == null");
            return false;
        }
        // On the older path no request is sent. The callback is told right away that the file
        // share engine started, and true is returned even if that callback throws RemoteException.
        if (colorOsVersion < 24) {
            Log.d(TAG, "setSynergyRequest() New SDK but OS is Older mColorOSVersion: " + colorOsVersion);
            ArrayList<String> list = new ArrayList<>();
            list.add("com.oplus.linker.synergy.fileshareengine.engine.FileShareEngineService");
            try {
                coreCallback.onEngineStartSucceed(list);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            return true;
        }
        try {
            // The client stub is registered at most once per connection. Because of short-circuit
            // evaluation, setSynergyClient is only called while clientStubSet is true. If the
            // service rejects the stub, the flag stays true and registration is retried on the
            // next request. The request itself is sent either way.
            if (clientStubSet && coreService.setSynergyClient(synergyClientStub)) {
                clientStubSet = false;
            }
            boolean setResult = coreService.setSynergyRequest(synergyRequest, data, coreCallback);
            Log.i(TAG, "setSynergyRequest() setResult: " + setResult + "  mSetSynergyClientStubFlag: "
                    + clientStubSet);
            return setResult;
        } catch (RemoteException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 解注册客户端管理器代理
     */
    public void unRegisterClientManagerDelegate() {
        Log.d(TAG, "unRegisterClientManagerDelegate()");
        // Once cleared, connection events no longer reach a delegate, and init returns early until
        // a new delegate is registered.
        this.delegate = null;
    }
}
