// Stand-in for the system compat library's window manager helper: asks the framework window
// service; the vendor home/menu key state does not exist on a plain Android phone.
package com.oplus.compat.view;

import android.os.RemoteException;
import android.os.ServiceManager;
import android.view.IWindowManager;
import android.view.WindowManager;

public class WindowManagerNative {
    private static IWindowManager service() {
        return IWindowManager.Stub.asInterface(ServiceManager.getService("window"));
    }

    public static int getInitialDisplayDensity(int displayId) throws RemoteException {
        return service().getInitialDisplayDensity(displayId);
    }

    public static boolean hasNavigationBar(int displayId) throws RemoteException {
        return service().hasNavigationBar(displayId);
    }

    public static class LayoutParamsNative {
        public static final int IGNORE_HOME_MENU_KEY = 2;

        public static void setHomeAndMenuKeyState(WindowManager.LayoutParams params, int state) {
            // no vendor key state on a plain Android phone
        }
    }
}
