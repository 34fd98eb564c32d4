/*
 * Binds to a sink service through an intent with a fixed action and package, then forwards stream
 * control, surface, display and input-event calls to it through the IHeySink binder. The binding
 * is asynchronous: open() only requests it, and the bound flag and sinkService become usable when
 * onServiceConnected runs, which also notifies the registered delegate. Every forwarding method
 * returns -1 without contacting the service while bound is false. Calls must therefore wait for
 * the delegate's onOpen.
 */
package com.oplus.cast.service.sdk.api;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.SurfaceTexture;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.TextureView;

import com.oplus.cast.service.sdk.IHeySink;
import com.oplus.cast.service.sdk.router.OCHeySinkListener;

public class HeySinkClientManager {
    private final static String TAG = "HeySinkClientManager";
    public HeySinkClientManagerDelegate delegate;
    public Context context;

    /**
     * True only from onServiceConnected until close() or onServiceDisconnected; every forwarding
     * method checks it before using sinkService.
     */
    public boolean bound;
    public OCHeySinkListener sinkListener = null;
    /**
     * Set in onServiceConnected and cleared to null in onServiceDisconnected.
     */
    public IHeySink sinkService;
    /**
     * Records that bindService was issued and not yet undone by close(). Unlike bound, it stays
     * true after onServiceDisconnected, so open() will not rebind until close() has run.
     */
    private boolean bindRequested;
    public void registerDelegate(HeySinkClientManagerDelegate del) {
        // The second value logged is the delegate being replaced, not the new one.
        Log.d(TAG, "registerDelegate HeySinkClientManagerDelegate:" + del + " sink listener:" + delegate);
        Log.d(TAG, "registerDelegate");
        this.delegate = del;
    }

    public void unregisterDelegate(HeySinkClientManagerDelegate del) {
        Log.d(TAG, "unregisterDelegate HeySinkClientManagerDelegate:" + del + " sink listener:" + delegate);
        Log.d(TAG, "unregisterDelegate");
        // Clears whatever delegate is registered, regardless of which one is passed.
        this.delegate = null;
    }

    public HeySinkClientManager(Context context) {
        Log.d(TAG, "new HeySinkClientManager");
        this.context = context;
        // One wrapper is created per manager and reused; createSinkClient only swaps the listener
        // inside it.
        sinkListener = new OCHeySinkListener();
    }

    public int createSinkClient(HeySinkListener listener)throws RemoteException {
        // Returns -1 without contacting the service while not connected. The same guard opens each
        // forwarding method below.
        if (!bound) {
            Log.d(TAG, "createSinkClient return cause not bind");
            return -1;
        }
        Log.d(TAG, "createSinkClient");
        // The listener is stored in the wrapper before the wrapper itself is handed to the
        // service.
        sinkListener.setHeySinkListener(listener);
        return sinkService.createClient(sinkListener);
    }

    public int setSurface(int type, TextureView surface) throws RemoteException {
        if (!bound) {
            Log.d(TAG, "setSurface return cause not bind");
            return -1;
        }
        Log.d(TAG, "setSurface");
        // The texture is null until the TextureView's surface texture becomes available, in which
        // case -1 is returned.
        SurfaceTexture texture = surface.getSurfaceTexture();
        if (texture == null) {
            Log.d(TAG, "setSurface return cause texture not available");
            return -1;
        }
        // Wraps the texture in a new Surface on every call.
        Surface surface1 = new Surface(texture);
        return sinkService.setSurface(type, surface1);
    }

    public int setDisplay(int type, int displayId, int rotation) throws RemoteException {
        if (!bound) {
            Log.d(TAG, "setDisplay return cause not bind");
            return -1;
        }
        Log.d(TAG, "setDisplay");
        return sinkService.setDisplay(type, displayId, rotation);
    }

    public int startClient(int type, String ip, int port, int videoMaxWidth, int videoMaxHeight, int flags) throws RemoteException {
        if (!bound) {
            Log.d(TAG, "startClient return cause not bind");
            return -1;
        }
        Log.d(TAG, "startClient");
        return sinkService.startClient(type, ip, port, videoMaxWidth, videoMaxHeight, flags);
    }

    public int stopClient(int type) throws RemoteException {
        if (!bound) {
            Log.d(TAG, "stopClient return cause not bind");
            return -1;
        }
        Log.d(TAG, "stopClient");
        return sinkService.stopClient(type);
    }

    public int pause(int type) throws RemoteException {
        if (!bound) {
            Log.d(TAG, "pause return cause not bind");
            return -1;
        }
        Log.d(TAG, "pause");
        return sinkService.pause(type);
    }

    public int resume(int type) throws RemoteException {
        if (!bound) {
            Log.d(TAG, "resume return cause not bind");
            return -1;
        }
        Log.d(TAG, "resume");
        return sinkService.resume(type);
    }

    public int destroySinkClient(int type) throws RemoteException {
        if (!bound) {
            Log.d(TAG, "destroySinkClient return cause not bind");
            return -1;
        }
        Log.d(TAG, "destroySinkClient");
        return sinkService.destroySinkClient(type);
    }

    public int getState(int type) throws RemoteException {
        if (!bound) {
            Log.d(TAG, "getState return cause not bind");
            return -1;
        }
        Log.d(TAG, "getState");
        return sinkService.getState(type);
    }

    public int sendScrollEvent(int type, int touchX, int touchY, int direction,
                               int distance, int devWidth, int devHeight, int flag)throws RemoteException {
        if (!bound) {
            Log.d(TAG, "sendScrollEvent return cause not bind");
            return -1;
        }
        Log.d(TAG, "sendScrollEvent");
        return sinkService.sendScrollEvent(type, touchX, touchY, direction, distance, devWidth, devHeight,flag);
    }

    public int sendKeyEvent(int type, KeyEvent event, int devId) throws RemoteException {
        if (!bound) {
            Log.d(TAG, "sendKeyEvent return cause not bind");
            return -1;
        }
        Log.d(TAG, "sendKeyEvent");
        return sinkService .sendKeyEvent(type, event, devId);
    }

    public int sendTouchEvent(int type,
                            int action,
                            int pointerCount,
                            int devId,
                            int pressure,
                            int[] pointerId,
                            int[] coordinateX,
                            int[] coordinateY,
                            int nanoTime) throws RemoteException {
        if (!bound) {
            Log.d(TAG, "sendTouchEvent return cause not bind");
            return -1;
        }
        Log.d(TAG, "sendTouchEvent");
        return sinkService.sendTouchEvent(type, action, pointerCount, devId, pressure, pointerId, coordinateX, coordinateY, nanoTime);
    }

    /**
     * Binds only when no binding is held. bound is set later in onServiceConnected, not here.
     */
    public void open() {
        // Guards against issuing a second bindService while one is outstanding.
        if (!bindRequested) {
            Log.d(TAG, "open bind");
            Intent intent = new Intent();
            intent.setAction("com.oplus.cast.service.commandSink");
            intent.setPackage("com.oplus.cast");
            // BIND_AUTO_CREATE starts the service if it is not already running. The result arrives
            // later in serviceConnection.
            context.bindService(intent,
                    serviceConnection,
                    Context.BIND_AUTO_CREATE);
            // Set immediately rather than on connection, so a quick second open() is a no-op.
            bindRequested = true;
        }
    }

    public synchronized void close() {
        Log.d(TAG, "close mIsBind:" + bound);
        if (bindRequested) {
            // bound is cleared before unbinding so forwarding calls return -1 at once. The
            // delegate's onClose is not called from here.
            bound = false;
            bindRequested = false;
            context.unbindService(serviceConnection);
        } else {
            Log.e(TAG, "is closing");
        }
    }

    public ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            Log.d(TAG, "onServiceConnected");
            // Turns the raw binder into an IHeySink interface used by every forwarding method.
            sinkService = IHeySink.Stub.asInterface(service);
            bound = true;
            // The delegate field is read once into a local, so a concurrent unregisterDelegate
            // cannot null it between the check and the call.
            HeySinkClientManagerDelegate current = delegate;
            if (current != null) {
                current.onOpen();
            } else {
                Log.e(TAG, "CastClientManagerDelegate not register");
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            Log.d(TAG, "onServiceDisconnected");
            sinkService = null;
            bound = false;
            HeySinkClientManagerDelegate current = delegate;
            if (current != null) {
                current.onClose();
            } else {
                Log.e(TAG, "CastClientManagerDelegate not register");
            }
        }
    };
}
