// Stand-in for the push SDK's settings (in memory).
package com.heytap.mcssdk.utils;

public final class PushSettings {
    private static final PushSettings INSTANCE = new PushSettings();
    private volatile boolean defaultChannelCreated;

    private PushSettings() {
    }

    public static PushSettings getInstance() {
        return INSTANCE;
    }

    public boolean isDefaultChannelCreated() {
        return defaultChannelCreated;
    }

    public void setDefaultChannelCreated(boolean created) {
        defaultChannelCreated = created;
    }
}
