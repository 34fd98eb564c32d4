package com.oplus.gallery.photoeditor.editingvvm.transform

import com.oplus.aiunit.vision.VisionUtils2

/**
 * The switch value is captured at construction, not read from the selector.
 */
internal class RatioSelectorClickLogLambda(private val ratioSelectorSwitch: Boolean) : () -> String? {

    override fun invoke(): String? {
        return VisionUtils2.newLogBuilder("[ratioSelectorClickObserver] val: ")
            .append(ratioSelectorSwitch)
            .toString()
    }
}
