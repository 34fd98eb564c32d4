// Stand-in for the system add-on library's floating-window manager. A plain Android phone has no
// floating-window service: observers are kept but never called.
package com.heytap.addon.zoomwindow;

import java.util.concurrent.CopyOnWriteArrayList;

public class OplusZoomWindowManager {
    /** A windowing mode that no plain Android window has. */
    public static final int WINDOWING_MODE_ZOOM = 100;

    private static final OplusZoomWindowManager INSTANCE = new OplusZoomWindowManager();
    private final CopyOnWriteArrayList<IOplusZoomWindowObserver> observers = new CopyOnWriteArrayList<>();

    public static OplusZoomWindowManager getInstance() {
        return INSTANCE;
    }

    public boolean registerZoomWindowObserver(IOplusZoomWindowObserver observer) {
        return observers.addIfAbsent(observer);
    }

    public boolean unregisterZoomWindowObserver(IOplusZoomWindowObserver observer) {
        return observers.remove(observer);
    }
}
