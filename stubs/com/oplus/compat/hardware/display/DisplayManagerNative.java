// Stand-in for the system compat library's display helper: reads the Wi-Fi display state and sets
// the brightness adjustment through the framework DisplayManager.
package com.oplus.compat.hardware.display;

import android.app.ActivityThread;
import android.app.Application;
import android.content.Context;
import android.hardware.display.DisplayManager;
import android.hardware.display.WifiDisplayStatus;

public class DisplayManagerNative {
    private static DisplayManager displayManager() {
        Application app = ActivityThread.currentApplication();
        return app == null ? null : (DisplayManager) app.getSystemService(Context.DISPLAY_SERVICE);
    }

    /** The active Wi-Fi display state, or null where there is no display service. */
    public static Integer getActiveDisplayStatus() {
        DisplayManager dm = displayManager();
        WifiDisplayStatus status = dm == null ? null : dm.getWifiDisplayStatus();
        return status == null ? null : status.getActiveDisplayState();
    }

    public static void setTemporaryAutoBrightnessAdjustment(float adjustment) {
        DisplayManager dm = displayManager();
        if (dm != null) {
            dm.setTemporaryAutoBrightnessAdjustment(adjustment);
        }
    }
}
