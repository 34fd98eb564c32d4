package com.oplus.gallery.business_lib.menuoperation.item

import com.oplus.aiunit.vision.VisionUtils2

/**
 * Builds the log message only when invoked, appending the video info.
 */
class VideoInfoFailureLog(private val videoInfo: String) : () -> String {
    override fun invoke(): String = VisionUtils2.newLogBuilder("[checkVideoInfo] get video info failed: ").append(videoInfo).toString()
}
