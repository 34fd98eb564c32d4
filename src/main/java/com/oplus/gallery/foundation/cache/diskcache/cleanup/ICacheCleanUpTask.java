package com.oplus.gallery.foundation.cache.diskcache.cleanup;

import androidx.annotation.WorkerThread;

import com.oplus.gallery.standard_lib.file.File;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Interface defines cache clean up task.
 * An implementation of [ICacheCleanUpTask] should run on background thread specified by caller.
 */
public interface ICacheCleanUpTask extends Runnable {

    /**
     * Retrieve the list of cache files.
     *
     * @return retrieved cache files.
     */
    @WorkerThread
    @NotNull
    List<File> retrieveCacheFiles();

    /**
     * Check if target cache directory need to clean up.
     *
     * @param targetCacheDir cache directory.
     * @return true if target cache directory need to clean up.
     */
    @WorkerThread
    boolean checkNeedCacheCleanUp(@NotNull File targetCacheDir);

    /**
     * Clean up cache files.
     *
     * @param targetCacheDir cache directory.
     */
    @WorkerThread
    void performCacheCleanUp(@NotNull File targetCacheDir);
}
