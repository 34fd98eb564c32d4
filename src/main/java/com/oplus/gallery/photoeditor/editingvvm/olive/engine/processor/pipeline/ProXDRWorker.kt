/*
 * Adds an HDR gainmap step to a worker chain. Each process call prepares the processor, builds
 * processor parameters from the request data and the chain's content bitmap, then passes the
 * shared pipeline data on to the next worker. If the processor is not INITED, or the converted
 * input is not ProXDRProcessorImpl.Params, the chain proceeds with its data unchanged.
 */
package com.oplus.gallery.photoeditor.editingvvm.olive.engine.processor.pipeline

import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.photoeditor.editingvvm.olive.engine.processor.IProcessor
import com.oplus.gallery.photoeditor.editingvvm.olive.engine.processor.proxdr.ProXDRProcessorImpl
import com.oplus.gallery.photoeditor.editingvvm.olive.engine.request.Request
import com.oplus.gallery.photoeditor.editingvvm.olive.engine.request.input.converters.ProXDRInputParamsConverter
import java.io.IOException

/**
 * Pipeline worker that runs ProXDR processing and stores the resulting gainmap in the pipeline data.
 */
class ProXDRWorker : BaseWorker<ProXDRProcessorImpl>() {

    /**
     * Built on first access, then reused for every process call.
     */
    private val processorLazy = lazy { ProXDRProcessorImpl() }

    override fun getProcessor(): ProXDRProcessorImpl = processorLazy.value

    /**
     * Because this returns true, isLongRunningPipeline reports true whenever this worker is in the
     * list.
     */
    override fun isLongRunningWork(): Boolean = true

    @Throws(IOException::class)
    override fun process(request: Request, workChain: PipelineWorkChain) {
        prepare()

        if (processorState != IProcessor.ProcessorState.INITED) {
            GLog.d(TAG, 3) { "[process] processorState is not INITED" }
            workChain.proceed(workChain.param)
            return
        }

        val contentBitmap = workChain.param.contentBitmap

        // Convert input parameters
        val inputParams = ProXDRInputParamsConverter(contentBitmap).convert(request.data)

        // Extract processor parameters. If not successful, proceed.
        val params = inputParams as? ProXDRProcessorImpl.Params
        if (params == null) {
            GLog.d(TAG, 3) { "[process] inputParams is null" }
            workChain.proceed(workChain.param)
            return
        }

        // The callback stores the result bitmap as the gainmap, copies outGainMapInfo from params
        // and raises progress by one.
        processor.requestProcess(params) { _, resultBitmap, _ ->
            workChain.param.gainmap = resultBitmap
            workChain.param.gainmapInfo = params.outGainMapInfo
            workChain.param.progress += 1
        }
        workChain.proceed(workChain.param)
    }

    companion object {
        private const val TAG = "ProXDRWorker"
    }
}
