/*
 * Builds the sessionAddEffect log line. isFilterFeatureSupported is read from the processor when
 * this runs, while filterType and softLightType are the values captured at construction.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.pictureeditorpage.app.portraitblur.processor.CompositePortraitBlurProcessor

internal class SessionAddEffectLog(
    private val processor: CompositePortraitBlurProcessor,
    private val filterType: String?,
    private val softLightType: Int?
) : () -> String {
    override fun invoke(): String {
        return "sessionAddEffect: supportIPU:${processor.isFilterFeatureSupported},filterType:$filterType, softLightType:$softLightType"
    }
}
