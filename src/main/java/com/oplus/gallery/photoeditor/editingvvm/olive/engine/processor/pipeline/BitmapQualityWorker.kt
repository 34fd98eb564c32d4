/*
 * A pipeline step that runs BitmapQualityEnhanceProcessorImpl on a Request and then passes the
 * shared PipelineData to the next link. process first calls prepare and forwards the data
 * untouched if the processor is not INITED or its input cannot be built. Otherwise it picks an
 * input converter by processor type, and the result callback stores the output bitmap and advances
 * progress. It then proceeds to the next worker.
 */
package com.oplus.gallery.photoeditor.editingvvm.olive.engine.processor.pipeline

import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.photoeditor.editingvvm.olive.engine.processor.BitmapQualityEnhanceProcessorImpl
import com.oplus.gallery.photoeditor.editingvvm.olive.engine.processor.IProcessor
import com.oplus.gallery.photoeditor.editingvvm.olive.engine.request.Request
import com.oplus.gallery.photoeditor.editingvvm.olive.engine.request.input.converters.EnhancerInputParamsConverter
import com.oplus.gallery.photoeditor.editingvvm.olive.engine.request.input.converters.UpScaleInputParamsConverter
import java.io.IOException

class BitmapQualityWorker : BaseWorker<BitmapQualityEnhanceProcessorImpl>() {
    companion object {
        private const val T_STATIC = "BitmapQualityWorker"
    }

    /**
     * The processor is built on first use, and isLongRunningLazy reads it as well.
     */
    private val processorLazy = lazy { BitmapQualityEnhanceProcessorImpl() }

    override fun getProcessor(): BitmapQualityEnhanceProcessorImpl = processorLazy.value


    /**
     * Only an UP_SCALE processor type counts as short work; every other type is reported as
     * long-running.
     */
    private val isLongRunningLazy = lazy {
        when (processor.type) {
            IProcessor.ProcessorType.UP_SCALE -> false
            else -> true
        }
    }

    override fun isLongRunningWork() = isLongRunningLazy.value

    @Throws(IOException::class)
    override fun process(request: Request, workChain: PipelineWorkChain) {
        prepare()

        if (processorState != IProcessor.ProcessorState.INITED) {
            GLog.d(T_STATIC, 3) { "[process] processorState is not INITED" }
            // Skipping still proceeds rather than failing, so later workers and the success
            // callback still run with unchanged data.
            workChain.proceed(workChain.param)
            return
        }

        val converter = when (processor.type) {
            IProcessor.ProcessorType.UP_SCALE -> UpScaleInputParamsConverter()
            else -> EnhancerInputParamsConverter()
        }

        val inputParams = converter.convert(request.data)
        if (inputParams == null) {
            GLog.d(T_STATIC, 3) { "[process] inputParams is null" }
            workChain.proceed(workChain.param)
            return
        }

        // contentBitmap is overwritten with whatever the processor returns, possibly null, and
        // progress rises by exactly one per callback invocation.
        processor.requestProcess(inputParams) { _, contentBitmap, _ ->
            workChain.param.contentBitmap = contentBitmap
            workChain.param.progress += 1
        }
        // Proceeding happens after requestProcess returns, so the next worker sees the callback's
        // changes only if the processor called back synchronously.
        workChain.proceed(workChain.param)
    }
}
