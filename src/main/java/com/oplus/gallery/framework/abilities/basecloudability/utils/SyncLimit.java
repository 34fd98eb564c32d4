/*
 * Holds fixed limits for cloud sync: speed-limit factors, battery and temperature thresholds, and
 * the minimum free storage for sync and download. The two storage limits are read once from debug
 * system properties in megabytes and converted to bytes.
 */
package com.oplus.gallery.framework.abilities.basecloudability.utils;

import com.oplus.gallery.foundation.util.systemcore.GallerySystemProperties;

import org.jetbrains.annotations.NotNull;

public final class SyncLimit {

    public static final double SPEED_LIMIT_PERCENT = 0.5;
    public static final double SPEED_LIMIT_MIN_UP = 100;
    public static final double SPEED_LIMIT_MIN_DOWN = 250;

    @NotNull
    public static final SyncLimit INSTANCE = new SyncLimit();

    /**
     * The property is in megabytes; the default 300 becomes 300 × 1024 × 1024 = 314572800 bytes,
     * and download's default 1024 becomes 1 GiB.
     */
    public static final long STORAGE = GallerySystemProperties
            .getLong("debug.cloudkit.space.sync", 300) * 1024 * 1024;
    public static final long STORAGE_DOWNLOAD = GallerySystemProperties
            .getLong("debug.cloudkit.space.download", 1024) * 1024 * 1024;

    public static final int BATTERY_SUPER_LOW = 10;
    public static final int BATTERY_LOW = 20;
    public static final float MAX_TEMPERATURE_ALLOW_FOR_LOW_PRIORITY = 40f;
    public static final float MAX_TEMPERATURE_ALLOW_FOR_HIGH_PRIORITY = 42f;
    public static final float MIN_TEMPERATURE_RETRY = 38f;

    public final long getSTORAGE() {
        return STORAGE;
    }

    public final long getSTORAGE_DOWNLOAD() {
        return STORAGE_DOWNLOAD;
    }

}
