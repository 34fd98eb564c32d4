package com.oplus.gallery.business_lib.menuoperation.item

import com.oplus.aiunit.vision.VisionUtils2

/**
 * Builds the failure log message only when invoked.
 */
class PartClipFailedLog(private val isFailed: Boolean) : () -> String {
    override fun invoke(): String = VisionUtils2.newLogBuilder("onFailed isFailed:").append(isFailed).toString()
}
