// Stand-in for the phone's hidden display manager extension: hands the brightness adjustment on
// to the framework DisplayManager.
package android.hardware.display;

import android.app.ActivityThread;
import android.app.Application;
import android.content.Context;

public class OplusosDisplayManager {
    public void setTemporaryAutoBrightnessAdjustment(float adjustment) {
        Application app = ActivityThread.currentApplication();
        if (app != null) {
            ((DisplayManager) app.getSystemService(Context.DISPLAY_SERVICE)).setTemporaryAutoBrightnessAdjustment(adjustment);
        }
    }
}
