package com.oplus.gallery.pictureeditorpage.app.gifsynthesis.viewmodel

import android.util.SizeF

import com.oplus.aiunit.vision.VisionUtils2

/**
 * Builds the invalid origin size message only when invoked.
 */
internal class OriginSizeInvalidLog(private val originSize: SizeF) : () -> String {
    override fun invoke(): String = VisionUtils2.newLogBuilder("calculateDefinitionSize originSize is invalid:")
        .append(originSize)
        .toString()
}
