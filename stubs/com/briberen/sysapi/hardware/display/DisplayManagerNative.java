// Stand-in for the system API library's display helper: hands the brightness adjustment on to
// the framework DisplayManager.
package com.briberen.sysapi.hardware.display;

import android.app.ActivityThread;
import android.app.Application;
import android.content.Context;
import android.hardware.display.DisplayManager;

public class DisplayManagerNative {
    public static void setTemporaryAutoBrightnessAdjustment(float adjustment) {
        Application app = ActivityThread.currentApplication();
        if (app != null) {
            ((DisplayManager) app.getSystemService(Context.DISPLAY_SERVICE)).setTemporaryAutoBrightnessAdjustment(adjustment);
        }
    }
}
