package com.oplus.gallery.business_lib.menuoperation.item

import com.oplus.aiunit.vision.VisionUtils2

/**
 * Builds the completion log message only when invoked.
 */
class PartClipCompleteLog(private val isSuccess: Boolean) : () -> String {
    override fun invoke(): String = VisionUtils2.newLogBuilder("exportVideoPartClip, onComplete success:").append(isSuccess).toString()
}
