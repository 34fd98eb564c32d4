/*
 * Keeps one process-wide connection to the synergy client manager and sends engine start and stop
 * requests through it. Two flags track the connection: isInit turns true as soon as initSynergy
 * runs, and isOpen turns true only when the delegate's onOpen arrives. Requests made before the
 * connection opens are queued in pendingRequests and replayed by onOpen. onClose clears both flags
 * and the queue, so the next startEngine queues again and calls initSynergy. Each sent request
 * reports through IEngineBindCallback: onCoreBind at once, then either the engine binder or a bind
 * failure.
 */
package com.oplus.linker.sdk;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.oplus.synergy.ISynergyRequestCallback;
import com.oplus.synergy.bean.ManagerSessionWrapper;
import com.oplus.synergy.bean.SynergyRequest;
import com.oplus.synergysdk.SynergyClientManager;
import com.oplus.synergysdk.listener.SynergyClientManagerDelegate;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SynergyCoreManager {
    private static final String TAG = "SynergyCoreManager";

    public Context context;

    public boolean isOpen = false;

    public boolean isInit = false;
    @SuppressLint("StaticFieldLeak")
    public static volatile SynergyCoreManager instance;
    public SynergyClientManager clientManager;

    /**
     * The constructor opens the connection at once. pendingRequests already exists here because
     * field initializers run before the constructor body, even though the field is declared
     * further down.
     */
    public SynergyCoreManager(Context context) {
        this.context = context;
        initSynergy();
    }

    /**
     * Only the first caller's context is kept; later calls return the existing instance and ignore
     * their argument.
     */
    public static SynergyCoreManager getInstance(Context context) {
        if (instance == null) {
            synchronized (SynergyCoreManager.class) {//防止多线程同时进入造成instance被多次赋值
                if (instance == null) {
                    instance = new SynergyCoreManager(context);
                }
            }
        }
        return instance;
    }

    public final void initSynergy() {
        // This is set before the connection opens, so isInit true with isOpen false means a
        // connection is pending, and startEngine queues instead of sending.
        isInit = true;
        // The client manager is created once and reused when the connection is restarted; only a
        // new delegate is registered each time.
        if (clientManager == null) {
            clientManager = new SynergyClientManager(context);
        }
        Log.d(TAG,"initSynergy");
        SynergyClientManagerDelegate delegate = new SynergyClientManagerDelegate() {

            @Override
            public void onOpen() {
                Log.d(TAG,"registerClientManagerDelegate onOpen");
                isOpen = true;
                isInit = true;
                // Queued requests are sent in the order they were added. CopyOnWriteArrayList
                // iterates over a snapshot, so adds from other threads do not break the loop; they
                // are sent on the next pass.
                while (pendingRequests != null && pendingRequests.size() > 0) {
                    for (PendingEngineRequest request:pendingRequests) {
                        sendEngineRequest(request.request, request.bundle, request.engineName, request.callback);
                        pendingRequests.remove(request);
                    }
                }
            }

            @Override
            public void onClose() {
                Log.d(TAG,"registerClientManagerDelegate onClose");
                isOpen = false;
                isInit = false;
                // Queued requests are discarded here without any call to their callbacks.
                pendingRequests.clear();
            }
        };
        if (clientManager != null) {
            clientManager.registerClientManagerDelegate(delegate);
            clientManager.init();
        }
    }

    public final void sendEngineRequest(SynergyRequest request, Bundle bundle, String engineName, IEngineBindCallback callback) {
        Log.d(TAG, "startEngine sendRequest bundle: " + bundle + ", engineName: " + engineName);
        // onCoreBind fires before the request is handed over, so the caller hears of the core bind
        // even if the engine later fails to start.
        if(callback != null) {
            callback.onCoreBind();
        }
        if (clientManager != null) {
            clientManager.setSynergyRequest(request, bundle, new ISynergyRequestCallback.Stub() {
                @Override
                public boolean onEngineStartSucceed(List<String> engineList) throws RemoteException {
                    // With a null or empty engineName the success is ignored, and the callback
                    // gets neither success nor failure.
                    if (!TextUtils.isEmpty(engineName)) {
                        Log.d(TAG, "onEngineStartSucceed $engineNameList -> " + Thread.currentThread().getName());
                        // The binder comes from the session looked up by engineName, not from
                        // engineList, and a missing session is reported as a bind failure.
                        ManagerSessionWrapper manager = clientManager.getIManagerSession(engineName);
                        if (callback != null) {
                            if(manager != null) {
                                IBinder binder = manager.getiBinder();
                                Log.d(TAG, "onEngineStartSucceed mBinder -> " + binder);
                                callback.onEngineBindSuccess(binder);
                            }else {
                                callback.onEngineBindFail();
                                Log.d(TAG, "onEngineStartSucceed mBinder -> " + "manager is null");
                            }
                        }
                    }
                    return false;
                }

                // Engine death and start failure both map to onEngineBindFail, so the callback
                // cannot tell them apart.
                @Override
                public boolean onEngineDied(String engineName) {
                    Log.d(TAG,"onEngineDied");
                    if (callback != null) {
                        callback.onEngineBindFail();
                    }
                    return false;
                }

                @Override
                public boolean onEngineStartFailed(String engineName) {
                    Log.d(TAG,"onEngineStartFailed");
                    if (callback != null) {
                        callback.onEngineBindFail();
                    }
                    return false;
                }
            });
        }
    }

    /**
     * deInit is requested here, but the flags and the queue are reset only when the delegate's
     * onClose runs.
     */
    public void close() {
        Log.d(TAG,"close");
        if (clientManager != null) {
            clientManager.deInit();
        }
    }

    /**
     * Inner, non-static holder for the arguments of one deferred sendEngineRequest, so that onOpen
     * can replay it with the same callback.
     */
    public class PendingEngineRequest {
        public SynergyRequest request;
        public Bundle bundle;
        public String engineName;
        public IEngineBindCallback callback;

        public PendingEngineRequest(SynergyRequest request, Bundle bundle, String engineName, IEngineBindCallback callback) {
            this.request = request;
            this.bundle = bundle;
            this.engineName = engineName;
            this.callback = callback;
        }
    }

    public List<PendingEngineRequest> pendingRequests = new CopyOnWriteArrayList<PendingEngineRequest>();

    public void startEngine(Context context, SynergyRequest request, Bundle bundle, String engineName, IEngineBindCallback callback) {
        if (context == null) return;
        Log.d(TAG, "startEngine isOpen: "+isOpen+", isInit: " + isInit);
        // A request is sent at once only when both flags are true. With only isInit set it is
        // queued until onOpen. With both false, as after onClose, it is queued and the connection
        // is restarted.
        if (isOpen && isInit) {
            sendEngineRequest(request, bundle, engineName, callback);
        } else {
            if (isInit) {
                pendingRequests.add(new PendingEngineRequest(request, bundle, engineName, callback));
            } else {
                if (!isOpen && !isInit) {
                    pendingRequests.add(new PendingEngineRequest(request, bundle, engineName, callback));
                    initSynergy();
                }
            }
        }
    }

    public void stopEngine(Context context,SynergyRequest request,String engineName) {
        Log.d(TAG,"stopEngine");
        if (context == null) return;
        Log.d(TAG, "stopEngine isOpen: "+isOpen+", isInit: " + isInit);
        // A stop reuses the send path with an empty Bundle and no callback, so no bind events are
        // reported for it.
        if (isOpen && isInit) {
            sendEngineRequest(request, new Bundle(), engineName, null);
        } else {
            if (isInit) {
                if (pendingRequests != null)
                    pendingRequests.add(new PendingEngineRequest(request, new Bundle(), engineName, null));
            } else {
                // Unlike startEngine, a stop made while both flags are false is not queued; only
                // the connection is restarted.
                if (!isOpen && !isInit) {
                    initSynergy();
                }
            }
        }
    }
}
