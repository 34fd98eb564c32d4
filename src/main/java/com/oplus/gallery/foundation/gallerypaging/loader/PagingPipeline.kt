/*
 * Runs each load request through four stages in a fixed order (paging, loading, diff, notifying),
 * all sharing one new PipelineContext that also carries the context of the last fully processed
 * request. The run stops early when the pipeline is closed, when loading produced no snapshot,
 * when the snapshot's range and version match the previous data, or when diffing produced no
 * result. Only a run that reaches the notifying stage becomes the new previous context.
 */
package com.oplus.gallery.foundation.gallerypaging.loader

import com.oplus.gallery.foundation.gallerypaging.PLog
import com.oplus.gallery.foundation.gallerypaging.protocol.IPagingPipeline
import com.oplus.gallery.foundation.gallerypaging.stage.DiffStage
import com.oplus.gallery.foundation.gallerypaging.stage.LoadingStage
import com.oplus.gallery.foundation.gallerypaging.stage.NotifyingStage
import com.oplus.gallery.foundation.gallerypaging.stage.PagingStage
import com.oplus.gallery.foundation.util.debug.GTrace

import java.util.concurrent.atomic.AtomicBoolean

class PagingPipeline<KEY : Any, DATA : Any> : IPagingPipeline<KEY, DATA> {

    private val pagingStage = PagingStage<KEY, DATA>()

    private val loadingStage = LoadingStage<KEY, DATA>()

    private val diffStage = DiffStage<KEY, DATA>()

    private val notifyingStage = NotifyingStage<KEY, DATA>()

    /**
     * Once close sets this, every later process call returns at once. Nothing resets it.
     */
    private val closed = AtomicBoolean(false)

    /**
     * Holds the last context that reached the notifying stage. It is null before the first such
     * run and after close.
     */
    private var lastPipelineContext: PipelineContext<KEY, DATA>? = null

    internal fun close() {
        if (closed.get()) {
            PLog.e(TAG) { "[close] already close ! should not close it again ." }
            return
        }
        PLog.i(TAG) { "[close] close pipeline" }
        closed.set(true)
        pagingStage.close()
        loadingStage.close()
        diffStage.close()
        notifyingStage.close()
        lastPipelineContext = null
    }

    override fun process(request: LoadRequest<KEY, DATA>) {
        if (closed.get()) {
            PLog.e(TAG) { "[process] failed to process , cause paging is closed , request : ${request.detailMsg()}" }
            return
        }
        PLog.i(TAG) { "[process] process begin : ${request.detailMsg()}" }
        // The new context gets the previous one so the stages can compare against it.
        val pipelineContext = PipelineContext(request).apply { this.lastPipelineContext = this@PagingPipeline.lastPipelineContext }
        GTrace.trace("Paging.PagingPipeline.pagingStage.process") {
            pagingStage.process(pipelineContext)
        }
        GTrace.trace("Paging.PagingPipeline.loadingStage.process") {
            loadingStage.process(pipelineContext)
        }
        // An early return here leaves lastPipelineContext unchanged, so the next request still
        // compares against the last notified data.
        if (pipelineContext.loadRequest.snapshot == null) {
            PLog.e(TAG) { "[process] skip process , cause data loaded is null" }
            return
        }
        // For the same request id, the request's own lastDataLoaded is the baseline. Otherwise,
        // the previous request's snapshot is.
        val lastDataLoaded = if (pipelineContext.loadRequest.id == pipelineContext.lastPipelineContext?.loadRequest?.id) {
            pipelineContext.loadRequest.lastDataLoaded
        } else {
            pipelineContext.lastPipelineContext?.loadRequest?.snapshot
        }
        // For example, if both have range 0..49 and version 3, nothing changed, so diff and notify
        // are skipped.
        if (pipelineContext.loadRequest.snapshot?.dataRange == lastDataLoaded?.dataRange &&
            pipelineContext.loadRequest.snapshot?.version == lastDataLoaded?.version) {
            return
        }
        GTrace.trace("Paging.PagingPipeline.diffStage.prodcess") {
            diffStage.process(pipelineContext)
        }
        if (pipelineContext.result == null) {
            PLog.e(TAG) { "[process] skip process , cause result is null" }
            return
        }
        GTrace.trace("Paging.PagingPipeline.notifyingStage.process") {
            notifyingStage.process(pipelineContext)
        }
        // Clearing the back-link means only one previous context is ever held, not a growing
        // chain.
        lastPipelineContext = pipelineContext.apply {
            this.lastPipelineContext = null
        }
        PLog.i(TAG) { "[process] process finished : ${request.detailMsg()}" }
    }

    private companion object {
        private const val TAG = "Paging.PagingPipeline"
    }
}
