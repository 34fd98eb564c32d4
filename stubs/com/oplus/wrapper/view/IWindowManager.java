// Stand-in for the system SDK's window service interface: hands on to the framework IWindowManager.
package com.oplus.wrapper.view;

import android.os.IBinder;
import android.os.RemoteException;

public class IWindowManager {
    private final android.view.IWindowManager service;

    private IWindowManager(android.view.IWindowManager service) {
        this.service = service;
    }

    public int getInitialDisplayDensity(int displayId) throws RemoteException {
        return service.getInitialDisplayDensity(displayId);
    }

    public boolean hasNavigationBar(int displayId) throws RemoteException {
        return service.hasNavigationBar(displayId);
    }

    public static class Stub {
        /** The interface over the binder, or null where there is no binder. */
        public static IWindowManager asInterface(IBinder binder) {
            android.view.IWindowManager service = android.view.IWindowManager.Stub.asInterface(binder);
            return service == null ? null : new IWindowManager(service);
        }
    }
}
