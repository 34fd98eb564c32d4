// Stand-in for the system SDK's display manager wrapper: hands on to the framework DisplayManager.
package com.oplus.wrapper.hardware.display;

import android.hardware.display.WifiDisplayStatus;

public class DisplayManager {
    private final android.hardware.display.DisplayManager displayManager;

    public DisplayManager(android.hardware.display.DisplayManager displayManager) {
        this.displayManager = displayManager;
    }

    public WifiDisplayStatus getWifiDisplayStatus() {
        return displayManager.getWifiDisplayStatus();
    }
}
