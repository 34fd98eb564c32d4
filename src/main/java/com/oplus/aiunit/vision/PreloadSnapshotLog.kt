/*
 * Builds, only when invoked, a preload log line showing the loaded snapshot, the cached version
 * and the current version.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.foundation.gallerypaging.bean.DataSnapshot
import com.oplus.gallery.foundation.gallerypaging.loader.LoadRequest

/**
 * currVersion is fixed at construction, while the request's snapshot and the cache's version are
 * read when invoke runs.
 */
class PreloadSnapshotLog(
    private val loadRequest: LoadRequest<*, *>,
    private val cachedSnapshot: DataSnapshot<*>?,
    private val currVersion: Long,
) : Function0<String> {
    override fun invoke(): String {
        return LogMessageBuilder.newLogBuilder("[preloadSnapshot] data loaded : ")
            .append(loadRequest.snapshot)
            .append(" , cache version : ")
            .append(cachedSnapshot?.version)
            .append(" , current version : ")
            .append(currVersion).toString()
    }
}
