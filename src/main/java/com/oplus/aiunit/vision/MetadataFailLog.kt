/*
 * Supplies the error text for failed HDR metadata, naming the renderer by its rendererIndex.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.business.renderer.brighten.HdrImageRenderer

class MetadataFailLog(
    private val renderer: HdrImageRenderer<Any, Any>
) : () -> String? {
    override operator fun invoke(): String? {
        return LogMessageBuilder.newLogBuilder("[updateEdrParams] skip , renderer index ").append(renderer.rendererIndex).append(", set metadata failed").toString()
    }
}
