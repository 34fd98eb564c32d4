/*
 * Builds, on each call, a log message saying no file was found in the target cleanup directory
 * taken from the wrapped task's strategy.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.foundation.cache.diskcache.cleanup.CacheCleanUpTask

internal class CalculateFilesTotalSizeLog internal constructor(
    private val task: CacheCleanUpTask
) : () -> String? {
    override fun invoke(): String? {
        return LogTextBuilderUtils.newLogBuilder("[calculateFilesTotalSize] targetCacheDir: ")
            .append(task.cleanUpStrategy.getTargetCleanUpDir())
            .append(", no file found in dir")
            .toString()
    }
}
