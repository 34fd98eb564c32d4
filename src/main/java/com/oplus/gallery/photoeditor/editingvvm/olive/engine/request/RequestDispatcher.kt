/*
 * Turns queue changes and pipeline state changes into dispatch attempts that run on the handler's
 * thread, which is the main looper by default. Both listener callbacks go through
 * scheduleDispatch, and the runnable hands at most one popped request to the pipeline, and only
 * while the pipeline is not working.
 */
package com.oplus.gallery.photoeditor.editingvvm.olive.engine.request

import android.os.Handler
import android.os.Looper
import android.util.Log
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.photoeditor.editingvvm.olive.engine.processor.pipeline.SingleThreadBlockingPipeline

class RequestDispatcher(
    private val requestManager: RequestManager,
    private val handler: Handler = Handler(Looper.getMainLooper()),
    private val pipeline: SingleThreadBlockingPipeline = SingleThreadBlockingPipeline()
) : RequestManager.RequestChangeListener, SingleThreadBlockingPipeline.PipelineStateChangeListener {

    companion object {
        private const val TAG = "RequestDispatcher"
    }

    /**
     * If the pipeline is busy, this does nothing and relies on a later non-WORKING state change to
     * schedule it again.
     */
    private val nextRunnable = Runnable {
        if (pipeline.isWorking()) {
            GLog.d(TAG) {
                "[startNextRunnable], unable to start next, pipeline is working. return"
            }
            return@Runnable
        }
        requestManager.popNextRequest()?.let {
            pipeline.submit(it)
        }
    }

    @Synchronized
    fun scheduleDispatch() {
        // Removing before posting keeps at most one dispatch pending, so three quick changes still
        // lead to a single pop.
        handler.removeCallbacks(nextRunnable)
        handler.post(nextRunnable)
    }

    override fun onRequestChanged() {
        scheduleDispatch()
    }


    override fun onPipelineStateChanged(
        oldState: SingleThreadBlockingPipeline.PipelineState,
        newState: SingleThreadBlockingPipeline.PipelineState
    ) {
        // WORKING means a request was just taken, so a dispatch now would only hit the busy check.
        if (newState == SingleThreadBlockingPipeline.PipelineState.WORKING) {
            GLog.d(TAG, Log.DEBUG) {
                "[onPipelineStateChanged] pipelineState is WORKING, return."
            }
            return
        }
        scheduleDispatch()
    }
}
