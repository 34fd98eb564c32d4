/*
 * Drives one request through the pipeline's workers on the calling thread. A fresh PipelineData
 * goes through a PipelineWorkChain with do-nothing callbacks, and any error and the progress are
 * logged. The data is then converted against the request's input data and handed to the request's
 * callback.
 */
package com.oplus.gallery.photoeditor.editingvvm.olive.engine.processor.pipeline

import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.photoeditor.editingvvm.olive.engine.request.Request
import com.oplus.gallery.photoeditor.editingvvm.olive.engine.request.output.converters.SingleThreadBlockingPipelineOutputDataConverter

/**
 * Runs the pipeline workers for [request] on the work thread and hands the converted
 * result to the request's callback, even when a worker failed.
 */
internal class WorkThreadRunnable(
    private val pipeline: SingleThreadBlockingPipeline,
    private val request: Request,
) : () -> Unit {

    override fun invoke() {
        val pipelineData = SingleThreadBlockingPipeline.PipelineData()
        // Catching here lets a thrown error fall through to the response below, with whatever
        // progress was reached.
        runCatching {
            PipelineWorkChain(
                request = request,
                workers = pipeline.pipelineWorkers,
                onSuccessCallback = NoOpPipelineCallback,
                onFailCallback = NoOpPipelineCallbackSecond,
                param = pipelineData,
            ).proceed(pipelineData)
        }.onFailure { e ->
            GLog.e("ProcessorPipeline", 3, RunWorkThreadErrorMessage(e))
        }
        GLog.d("ProcessorPipeline", 3, RunWorkThreadProgressMessage(pipelineData, pipeline))
        // With no callback, the converter never runs.
        request.requestCallBack?.onResponse(
            request.id,
            SingleThreadBlockingPipelineOutputDataConverter(request.data).convert(pipelineData),
        )
    }
}
