// Stand-in for the system add-on library's floating-window listener (a binder interface).
package com.heytap.addon.zoomwindow;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public interface IOplusZoomWindowObserver extends IInterface {
    void onInputMethodChanged(boolean isShown);

    void onZoomWindowDied(String name);

    void onZoomWindowHide(OplusZoomWindowInfo info);

    void onZoomWindowShow(OplusZoomWindowInfo info);

    /**
     * Unlike a generated AIDL stub, no onTransact here: remote calls reach no method.
     */
    abstract class Stub extends Binder implements IOplusZoomWindowObserver {
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
