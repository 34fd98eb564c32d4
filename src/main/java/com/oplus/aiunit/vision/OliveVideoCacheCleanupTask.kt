package com.oplus.aiunit.vision

import com.oplus.gallery.foundation.cache.diskcache.cleanup.CacheCleanUpTask
import com.oplus.gallery.photoeditor.editingvvm.olive.edit.strategy.OliveVideoEditCleanUpStrategy
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

class OliveVideoCacheCleanupTask : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Wait a moment before cleaning up the olive video edit cache
        delay(3000L)
        // delay is cancellable, so if the scope is cancelled during the 3 s wait, cleanup never
        // runs.
        CacheCleanUpTask(OliveVideoEditCleanUpStrategy()).run()
    }
}
