package com.oplus.gallery.foundation.cache.diskcache.cleanup.strategy;

import com.oplus.gallery.standard_lib.file.File;

import org.jetbrains.annotations.NotNull;

/**
 * Cache clean up strategy decides which file are being cleaned up.
 */
public interface ICacheCleanUpStrategy {

    /**
     * Get cache clean up target directory.
     *
     * @return target directory
     */
    @NotNull
    File getTargetCleanUpDir();

    /**
     * Determine if the cache should be cleaned up.
     *
     * @param cacheDir           cached dir
     * @param cachedSize         current cached size
     * @param currentCachedCount the cache count to be checked
     * @return true to do clean up
     */
    boolean shouldCleanUpCache(@NotNull File cacheDir, long cachedSize, int currentCachedCount);

    /**
     * Clean up cache file.
     *
     * @param cacheDir cached dir
     * @return delete success
     */
    boolean cleanUpCacheFile(@NotNull File cacheDir);

    /**
     * Get the tag of this strategy.
     *
     * @return tag of this strategy
     */
    @NotNull
    String getTag();
}
