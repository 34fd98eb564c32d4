/*
 * Builds a log message stating whether the part-clip export completed successfully.
 */
package com.oplus.gallery.business_lib.menuoperation.item

import com.oplus.aiunit.vision.LogTextBuilderUtils

class PartClipCompleteLog(private val isSuccess: Boolean) : () -> String {
    override fun invoke(): String = LogTextBuilderUtils.newLogBuilder("exportVideoPartClip, onComplete success:").append(isSuccess).toString()
}
