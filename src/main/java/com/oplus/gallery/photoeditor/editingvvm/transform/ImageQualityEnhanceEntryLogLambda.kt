package com.oplus.gallery.photoeditor.editingvvm.transform

import com.oplus.aiunit.vision.VisionUtils2

/**
 * The support flag is captured at construction and printed as given.
 */
internal class ImageQualityEnhanceEntryLogLambda(private val support: Boolean) : () -> String? {
    override fun invoke(): String? = VisionUtils2.newLogBuilder("onStartBtnClicked, imageQualityEnhanceEntryCheck = ")
        .append(support)
        .toString()
}
