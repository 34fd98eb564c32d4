package com.oplus.gallery.framework.editingability.cache;

import androidx.annotation.WorkerThread;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Every method except the config pair is marked WorkerThread, so call them off the main thread.
 */
public interface IMediaCache {
    public abstract void setCacheConfig(@NotNull CacheConfig p0);

    @NotNull
    public abstract CacheConfig getCacheConfig();

    @WorkerThread
    public abstract void trimOldestCache(int p0);

    @WorkerThread
    public abstract float getCacheHittingRate();

    @WorkerThread
    public abstract boolean hasContent(@NotNull String p0);

    @WorkerThread
    public abstract void clearCache(@NotNull String p0);

    /**
     * May return null, so callers must handle a missing entry.
     */
    @WorkerThread
    @Nullable
    public abstract IContent getContent(@NotNull String p0);

    @WorkerThread
    public abstract void putContent(@NotNull String p0, @NotNull IContent p1);

    @WorkerThread
    public abstract void destroy();

    @WorkerThread
    public abstract void clearAllCache();

    @WorkerThread
    public abstract void clearAllRamCache();
}
