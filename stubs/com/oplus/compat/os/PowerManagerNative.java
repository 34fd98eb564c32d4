// Stand-in for the system compat library's power helper: hands on to PowerManager.
package com.oplus.compat.os;

import android.os.PowerManager;

public class PowerManagerNative {
    public static int getMaximumScreenBrightnessSetting(PowerManager powerManager) {
        return powerManager.getMaximumScreenBrightnessSetting();
    }
}
