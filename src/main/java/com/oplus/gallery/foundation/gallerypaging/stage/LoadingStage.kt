/*
 * Loads the loading range of a paging request from its paging source, merges it into the request's
 * snapshot clipped to the active range, and caches the new data. A close flag shared by close and
 * process makes any later process call return without touching the request.
 */
package com.oplus.gallery.foundation.gallerypaging.stage

import com.oplus.gallery.foundation.gallerypaging.PLog
import com.oplus.gallery.foundation.gallerypaging.bean.LoadConfig
import com.oplus.gallery.foundation.gallerypaging.bean.clip
import com.oplus.gallery.foundation.gallerypaging.bean.unionStrict
import com.oplus.gallery.foundation.gallerypaging.loader.PipelineContext
import com.oplus.gallery.foundation.gallerypaging.protocol.IStage
import com.oplus.gallery.foundation.util.debug.GLog
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Pipeline stage that loads the data of the loading range and merges it into the request's snapshot.
 */
internal open class LoadingStage<KEY : Any, DATA : Any> : IStage<KEY, DATA> {

    private val closed = AtomicBoolean(false)

    internal fun close() {
        if (closed.get()) {
            PLog.e(TAG) {
                "[close] already close ! should not close it again ."
            }
            return
        }
        PLog.i(TAG) {
            "[close] close stage"
        }
        closed.set(true)
    }

    override fun process(context: PipelineContext<KEY, DATA>) {
        if (closed.get()) {
            PLog.e(TAG) {
                "[process] failed to process , cause paging is closed"
            }
            return
        }
        PLog.i(TAG) { "[process] process begin : $context" }
        val loadRequest = context.loadRequest
        // Loading is skipped only when the loading range is empty and the window, active and cache
        // ranges all hold data; if any of those three is empty, loading still runs.
        if (context.loadingRange.isEmpty() &&
            !(loadRequest.windowRange.isEmpty() ||
                    loadRequest.activeRange.isEmpty() ||
                    loadRequest.cacheRange.isEmpty())
        ) {
            // The snapshot is still trimmed to the active range even though no data is loaded; a
            // null snapshot stays null.
            loadRequest.snapshot = loadRequest.snapshot?.clip(loadRequest.activeRange)
            PLog.e(TAG) { "[process] skip load data , cause loading range is empty , request : ${loadRequest.detailMsg()}" }
            return
        }
        val loadConfig = LoadConfig.RangeLoadConfig(context.loadingRange)
        val newSnapshot = loadRequest.environment.pagingSource.loadData(
            loadRequest.loadOption.key,
            loadConfig
        )
        // With no earlier snapshot the new data is used as it is, unclipped; otherwise the two are
        // merged and clipped to the active range.
        val mergedSnapshot = loadRequest.snapshot?.let {
            it.unionStrict(newSnapshot)
        }?.clip(context.loadRequest.activeRange) ?: newSnapshot
        // This must run before the next assignment, or lastDataLoaded would get the merged
        // snapshot instead of the previous one.
        loadRequest.lastDataLoaded = loadRequest.snapshot
        loadRequest.snapshot = mergedSnapshot
        // Only the freshly loaded data goes into the cache.
        try {
            loadRequest.environment.cacheManager.put(newSnapshot)
        } catch (t: Throwable) {
            GLog.e(TAG, 3, "[process] put cache failed, error:", t)
        }
        PLog.i(TAG) { "[process] process finished : $context" }

    }

    companion object {
        private const val TAG = "Paging.LoadingStage"
    }
}
