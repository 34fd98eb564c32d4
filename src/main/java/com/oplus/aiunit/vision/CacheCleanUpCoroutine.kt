package com.oplus.aiunit.vision

import com.oplus.gallery.foundation.cache.diskcache.cleanup.ICacheCleanUpTask

suspend fun List<ICacheCleanUpTask>.runCacheCleanUpTasks() {
    // Runs tasks one at a time in list order; a throwing task stops the rest.
    for (task in this) {
        task.run()
    }
}

/** Runs the cache clean-up tasks in order (called inside the launching coroutine). */
@Suppress("FunctionName")
suspend fun CacheCleanUpCoroutine(tasks: List<ICacheCleanUpTask>) = tasks.runCacheCleanUpTasks()
