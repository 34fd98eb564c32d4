package com.oplus.gallery.photoeditor.editingvvm.transform

import com.oplus.aiunit.vision.VisionUtils2

/**
 * The flag is captured at construction, so later changes are not reflected.
 */
internal class HasEnhanceOperatingLogLambda(private val hasEnhanced: Boolean) : () -> String? {
    override fun invoke(): String? = VisionUtils2.newLogBuilder("hasEnhanceOperatingInStack = ")
        .append(hasEnhanced)
        .toString()
}
