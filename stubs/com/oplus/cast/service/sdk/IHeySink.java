// Stand-in for the cast receiver (sink) service's binder interface. No sink service exists here.
package com.oplus.cast.service.sdk;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;
import android.view.KeyEvent;
import android.view.Surface;
import com.oplus.cast.service.sdk.router.OCHeySinkListener;

/**
 * Receiver-side calls for a cast session: client setup, surface and display size, touch, scroll
 * and key input, and pause and resume. Unlike an AIDL-generated Stub, this one has no onTransact
 * and builds no proxy for remote binders.
 */
public interface IHeySink extends IInterface {
    int createClient(OCHeySinkListener listener) throws RemoteException;

    int destroySinkClient(int type) throws RemoteException;

    int getState(int type) throws RemoteException;

    int pause(int type) throws RemoteException;

    int resume(int type) throws RemoteException;

    int sendScrollEvent(int type, int touchX, int touchY, int direction, int distance, int devWidth, int devHeight, int flag) throws RemoteException;

    int sendTouchEvent(int type, int action, int pointerCount, int devId, int pressure, int[] pointerId, int[] coordinateX, int[] coordinateY, int nanoTime) throws RemoteException;

    int sendKeyEvent(int type, KeyEvent event, int devId) throws RemoteException;

    int setDisplay(int type, int width, int height) throws RemoteException;

    int setSurface(int type, Surface surface) throws RemoteException;

    int startClient(int type, String ip, int port, int width, int height, int flag) throws RemoteException;

    int stopClient(int type) throws RemoteException;

    /** Local side of the interface. No remote service implements it here, so a remote binder gives null. */
    abstract class Stub extends Binder implements IHeySink {
        private static final String DESCRIPTOR = "com.oplus.cast.service.sdk.IHeySink";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IHeySink asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            return local instanceof IHeySink ? (IHeySink) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
