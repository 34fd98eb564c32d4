// Stand-in for the system SDK's power manager wrapper: hands on to android.os.PowerManager.
package com.oplus.wrapper.os;

public class PowerManager {
    private final android.os.PowerManager powerManager;

    public PowerManager(android.os.PowerManager powerManager) {
        this.powerManager = powerManager;
    }

    public int getMaximumScreenBrightnessSetting() {
        return powerManager.getMaximumScreenBrightnessSetting();
    }
}
