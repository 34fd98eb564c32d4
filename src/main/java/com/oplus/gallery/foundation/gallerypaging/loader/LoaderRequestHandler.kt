/*
 * Queues load requests in a pool and runs at most one at a time on the environment's work
 * executor. A run drops the cache if its version differs from the source, then looks up the key's
 * index and seeds a snapshot from the cache or an empty one. It then runs the pipeline once and
 * repeats it until the active range is loaded, a newer request is pooled or the handler is closed.
 * When a run ends, its finally block frees the slot and submits the next pooled request. The
 * submitting flag and closed flag are shared between callers and worker threads.
 */
package com.oplus.gallery.foundation.gallerypaging.loader

import com.oplus.aiunit.vision.CacheVersionLogLambda
import com.oplus.aiunit.vision.IndexOfKeyLogMessage
import com.oplus.aiunit.vision.PreloadSnapshotLog
import com.oplus.gallery.foundation.gallerypaging.PLog
import com.oplus.gallery.foundation.gallerypaging.PagingRequestPool
import com.oplus.gallery.foundation.gallerypaging.bean.DataSnapshot
import com.oplus.gallery.foundation.gallerypaging.protocol.IRequestHandler
import com.oplus.gallery.foundation.gallerypaging.protocol.IRequestPool
import com.oplus.gallery.foundation.util.debug.GTrace
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

private const val TAG = "Paging.LoaderRequestHandler"

internal class LoaderRequestHandler<KEY : Any, DATA : Any> : IRequestHandler<KEY, DATA> {
    private val lock: ReentrantLock = ReentrantLock()
    private val pipeline: PagingPipeline<KEY, DATA> = PagingPipeline()
    private val requestPool: IRequestPool<LoadRequest<KEY, DATA>> = PagingRequestPool()
    private val closed: AtomicBoolean = AtomicBoolean(false)

    internal fun performLoadRequest(request: LoadRequest<KEY, DATA>) {
        PLog.i(TAG) {
            "[performLoadRequest] preload begin , request : $request"
        }
        // Clearing the cache when its version lags the source keeps the cache lookup below from
        // returning entries built against older source data.
        GTrace.trace("Paging.LoaderRequestHandler.clearCacheIfNeed") {
            request.environment.cacheManager.let { cacheManager ->
                val currentCacheVersion = cacheManager.version
                val currentSourceVersion = request.environment.pagingSource.version
                if (currentCacheVersion != currentSourceVersion) {
                    PLog.i(TAG, null, CacheVersionLogLambda(currentCacheVersion, currentSourceVersion))
                    cacheManager.clear()
                }
            }
        }

        GTrace.trace("Paging.LoaderRequestHandler.updateIndexOfKey") {
            // The index must be set before the cache lookup, because the cache is read by this
            // index.
            request.indexOfKey = request.environment.pagingSource.findIndex(request.loadOption.key)
            PLog.i(TAG, null, IndexOfKeyLogMessage(request))
        }

        GTrace.trace("Paging.LoaderRequestHandler.preloadSnapshot") {
            request.environment.cacheManager.get(request.indexOfKey).also { cachedSnap ->
                val currSrcVersion = request.environment.pagingSource.version
                // A cached snapshot is reused only when its version equals the source version.
                // Otherwise the request starts from an empty snapshot with INVALID_INDEX and an
                // empty data range.
                request.snapshot = if (cachedSnap?.version == currSrcVersion) {
                    cachedSnap
                } else {
                    DataSnapshot(currSrcVersion, LoadRequest.INVALID_INDEX, IntRange.EMPTY, emptyList())
                }
                PLog.i(
                    TAG,
                    null,
                    PreloadSnapshotLog(
                        request,
                        cachedSnap,
                        currSrcVersion
                    )
                )
            }
        }

        // This single pass runs even for a negative index or a single-segment option, so those
        // requests still get one pipeline pass before returning.
        pipeline.process(request = request)

        if (request.indexOfKey < 0) {
            PLog.e(TAG) {
                "[performLoadRequest] skip loop , invalid index of key : ${request.indexOfKey} , request : $request"
            }
            return
        }

        if (request.loadOption.singleSegment) {
            PLog.e(TAG) {
                "[performLoadRequest] skip loop , single segment , request : $request"
            }
            return
        }

        // The loop goes on only while all three flags hold. For example, a handleRequest arriving
        // mid-run makes the pool non-empty, so the loop stops after the current pass and the
        // worker frees the slot for that newer request.
        var noNewRequest = requestPool.isEmpty()
        var hasDataNotLoaded = !request.hasActiveRangeLoaded()
        var canExecute = !closed.get()
        var loop = 0
        while ((noNewRequest) && hasDataNotLoaded && canExecute) {
            pipeline.process(request)
            noNewRequest = requestPool.isEmpty()
            hasDataNotLoaded = !request.hasActiveRangeLoaded()
            canExecute = !closed.get()
            loop++
            PLog.i(TAG) {
                "[performLoadRequest] loop $loop load finished , request : $request , noNewRequest : $noNewRequest , " +
                    "hasDataNotLoaded : $hasDataNotLoaded , canExecute : $canExecute"
            }
        }
    }

    /**
     * True from the moment a request is taken under the lock until its run's finally block or a
     * failed submit clears it; it keeps trySubmitTask to one running request.
     */
    @Volatile
    internal var submitting: Boolean = false
    internal fun trySubmitTask() {
        lock.withLock {
            if (closed.get()) {
                PLog.e(TAG) { "[trySubmitTask] skip submit , cause paging is closed" }
                return
            }
            if (!submitting) {
                // take removes one pending request. When the pool is empty it yields null, and
                // submitting stays false.
                requestPool.take()?.let { loadRequest ->
                    submitting = true
                    // Runs the request on the worker, then frees the slot and submits the next pending request.
                    val future =
                        loadRequest.environment.workExecutor.execute {
                            try {
                                performLoadRequest(loadRequest)
                            } finally {
                                // Clearing the flag before calling trySubmitTask again lets that
                                // call take the next pooled request; with the flag still set, the
                                // queued requests would never be submitted.
                                submitting = false
                                trySubmitTask()
                            }
                        }
                    // A null future means the executor did not take the task. The flag is cleared
                    // so a later call can submit again.
                    if (future == null) {
                        PLog.e(TAG) { "[trySubmitTask]submit task failed , cause future is null , loadRequest : $loadRequest" }
                        submitting = false
                    }
                }
            }
        }
    }

    /**
     * Once closed, handleRequest and trySubmitTask refuse work, and a running loop ends at its
     * next check of canExecute.
     */
    internal fun close() {
        if (closed.get()) {
            PLog.e(TAG) { "[close] already close ! should not close it again ." }
            return
        }

        PLog.i(TAG) { "[close] handler closed" }
        closed.set(true)
        pipeline.close()
    }

    override fun handleRequest(loadRequest: LoadRequest<KEY, DATA>) {
        if (closed.get()) {
            PLog.e(TAG) { "[handleRequest] failed to handle request , cause paging is closed" }
            return
        }

        PLog.i(TAG) { "[handleRequest] handle request : $loadRequest" }
        // The request is pooled first. If a run is in progress, trySubmitTask returns without
        // submitting, and the finished run's finally block picks the request up.
        requestPool.offer(loadRequest)
        trySubmitTask()
    }
}
