// Stand-in for the phone's floating (zoom) window manager. A plain Android phone has no zoom
// windows: no app supports the mode, and a request to open one fails.
package com.oplus.zoomwindow;

import android.content.Intent;
import android.os.Bundle;

public class OplusZoomWindowManager {
    private static final OplusZoomWindowManager INSTANCE = new OplusZoomWindowManager();

    public static OplusZoomWindowManager getInstance() {
        return INSTANCE;
    }

    public boolean isSupportZoomMode(String packageName, int userId, String callingPackage, Bundle extras) {
        return false;
    }

    public void startZoomWindow(Intent intent, Bundle options, int userId, String callingPackage) {
        throw new UnsupportedOperationException("no zoom windows on this phone");
    }
}
