/*
 * Exposes Xqip cache tuning values: each is read from a system property, with a fallback default,
 * once when the class is initialized, and callers reach it through getters on the INSTANCE
 * singleton.
 */
package com.oplus.gallery.framework.abilities.caching.utils;

import com.oplus.gallery.foundation.util.systemcore.GallerySystemProperties;

import org.jetbrains.annotations.NotNull;

/**
 * {@link XqipDebugUtils} object, utility debugging Xqip switch.
 */
public final class XqipDebugUtils {
    @NotNull
    public static final XqipDebugUtils INSTANCE = new XqipDebugUtils();
    /**
     * Read only at class load, so changing the property afterwards has no effect until the process
     * restarts; falls back to true.
     */
    public static final boolean enableXqipCache = GallerySystemProperties.getBoolean("debug.album.xqip.enable", true);
    public static final int blurRadius = GallerySystemProperties.getInt("debug.xqip.blur.radius", 0);
    public static final int threshold = GallerySystemProperties.getInt("debug.xqip.threshold", 17440);
    public static final int width = GallerySystemProperties.getInt("debug.xqip.cache.width", 30);
    public static final int columnOfBlock = GallerySystemProperties.getInt("debug.xqip.cache.column", 20);
    public static final int rowOfBlock = GallerySystemProperties.getInt("debug.xqip.cache.row", 4);
    public static final int blockCount = GallerySystemProperties.getInt("debug.xqip.threshold.block", 218);
    /**
     * The only long-valued setting, so it is read with getLong; the fallback is 200.
     */
    public static final long duration = GallerySystemProperties.getLong("debug.xqip.duration", 200L);

    /**
     * These getters are instance methods, but each returns a shared static value, so every caller
     * sees the same settings.
     */
    public final int getBlockCount() {
        return blockCount;
    }

    public final int getBlurRadius() {
        return blurRadius;
    }

    public final int getColumnOfBlock() {
        return columnOfBlock;
    }

    public final long getDuration() {
        return duration;
    }

    public final boolean getEnableXqipCache() {
        return enableXqipCache;
    }

    public final int getRowOfBlock() {
        return rowOfBlock;
    }

    public final int getThreshold() {
        return threshold;
    }

    public final int getWidth() {
        return width;
    }
}
