/*
 * Wraps a watermark edit result's bitmap in an EffectProcessResult and passes it to output; with a
 * null output, each call does nothing.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.framework.abilities.watermark.file.WatermarkEditResult
import com.oplus.gallery.pictureeditorpage.app.portraitblur.EffectProcessResult

internal class WatermarkCallbackAdapter(private val output: ((EffectProcessResult) -> Unit)?) : (WatermarkEditResult) -> Unit {
    override fun invoke(result: WatermarkEditResult) {
        output?.invoke(EffectProcessResult(result.bitmap))
    }
}
