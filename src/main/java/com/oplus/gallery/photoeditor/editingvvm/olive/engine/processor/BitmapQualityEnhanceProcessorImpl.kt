/*
 * Presents one IProcessor whose concrete implementation is chosen once, on first use. The enhancer
 * is used when the config flag is on and it reports support; otherwise the upscale processor is
 * used. Every member except isSupport forwards to that choice.
 */
package com.oplus.gallery.photoeditor.editingvvm.olive.engine.processor

import android.graphics.Bitmap
import android.os.Bundle
import com.oplus.gallery.basebiz.helper.ConfigAbilityWrapper

class BitmapQualityEnhanceProcessorImpl: IProcessor{

    private val featureEnabled = lazy {
        ConfigAbilityWrapper.getBoolean("feature_is_support_olive_cover_frame_enhancer")
    }

    /**
     * Example: flag false gives the upscale processor. Flag true but isSupport false makes takeIf
     * return null, so the upscale processor is used again.
     */
    private val processor: Lazy<IProcessor> = lazy {
        (if (featureEnabled.value) {
            EnhancerProcessorImpl().takeIf { it.isSupport() }
        }else{
            null
        }) ?: UpScaleProcessorImpl()
    }

    private val getProcessor : IProcessor get() = processor.value

    override fun cancelRequest(requestId: Int?): Boolean {
        return getProcessor.cancelRequest(requestId)
    }

    override fun close() {
        getProcessor.close()
    }

    override val type: IProcessor.ProcessorType get() {
        return getProcessor.type
    }

    override val version: String get() {
        return getProcessor.version
    }

    override fun init(): Boolean {
        return getProcessor.init()
    }

    /**
     * Reports true regardless of the flag, because the upscale fallback is always available.
     */
    override fun isSupport(): Boolean = true

    override fun requestProcess(
        requestParams: IProcessor.IParams,
        responseCallback: (requestId: Long, resultBitmap: Bitmap?, response: Bundle?) -> Unit
    ) {
        getProcessor.requestProcess(requestParams,responseCallback)
    }
}
