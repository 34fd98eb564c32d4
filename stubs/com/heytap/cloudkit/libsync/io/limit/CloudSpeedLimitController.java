// Stand-in for the cloud SDK's transfer speed limits: the app's share of the bandwidth and the
// server's minimum speed.
package com.heytap.cloudkit.libsync.io.limit;

public final class CloudSpeedLimitController {
    private static final CloudSpeedLimitController INSTANCE = new CloudSpeedLimitController();
    private volatile double appLimitPercent = 1.0;
    private volatile long serverLimitSpeedMin;

    private CloudSpeedLimitController() {
    }

    public static CloudSpeedLimitController getInstance() {
        return INSTANCE;
    }

    public void setAppSpeedLimiter(double limitPercent) {
        appLimitPercent = limitPercent;
    }

    public void cancelAppSpeedLimiter() {
        appLimitPercent = 1.0;
    }

    public void setServerLimitConfig(long limitSpeedMin) {
        serverLimitSpeedMin = limitSpeedMin;
    }

    public double getAppLimitPercent() {
        return appLimitPercent;
    }

    public long getServerLimitSpeedMin() {
        return serverLimitSpeedMin;
    }
}
